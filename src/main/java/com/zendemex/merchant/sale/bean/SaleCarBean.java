package com.zendemex.merchant.sale.bean;

import java.io.Serializable;

/**
 * 卖车订单  
 */
public class SaleCarBean implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 4937920713503078397L;

	public String carspecialorderId; // 订单id
	public String name; // 商户名称
	public String type; // 车的类型 0代表特价车 1代表卖的车
	public String title; // 车名
	public String orderNum; // 订单编号
	/**
	 * SaleCarAdapter shows labels for -2, -1 and 1 to 5.
	 */
	public String sstate; // 交易状态
	public String createTime; // 交易时间
}
