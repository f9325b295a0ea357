/*
 * Serializable holder for an order's purchase confirmation details, filled by ConfirmSaleCarParser
 * from the top level of the reply JSON.
 */
package com.zendemex.merchant.sale.bean;

import java.io.Serializable;

public class ConfirmSaleCarInfo implements Serializable
{
	public String carspecialorderId; // 订单id
	public String buyTime; // 购车时间
	public String buyType; // 购车方式
	public String invoiceImage; // 发票证明
	public String sstate; // 商家状态
	public String ustate; // 用户状态
}
