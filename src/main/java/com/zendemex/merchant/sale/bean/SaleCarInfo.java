package com.zendemex.merchant.sale.bean;

import java.io.Serializable;

/**
 * Order details that SaleCarInfoParser reads from the top level of the response. A field with no
 * matching key stays null.
 */
public class SaleCarInfo implements Serializable
{
	public String uId; // 用户id
	public String name; // 商户名称
	public String carName; // 车名
	public String carMoney; // 车钱
	public String payMoney; // 支付金额
	public String photo; // 头像
	public String sex; // 性别
	public String telephone; // 电话
	public String createTime; // 创建时间
	public String buyCity; // 所在城市
	public String orderNum; // 订单编号
	public String getCarName; // 取车名称
	public String getCarAddress; // 取车地址
	public String carspecialId; // 特价车id
	public String driveValidate; // 车证
	public String moveValidate; // 身份证
	public String carspecialorderId; // 订单id
	public String buyTime; // 购车时间
	public String buyType; // 购车方式
	public String invoiceImage; // 发票证明
	public String sstate; // 商家状态
	public String type;
	public String ustate; // 用户状态
	public String title;
}
