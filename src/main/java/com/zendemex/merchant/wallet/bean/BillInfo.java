package com.zendemex.merchant.wallet.bean;

import java.io.Serializable;

/**
 * 账单信息
 */
public class BillInfo implements Serializable {

	/** 账单Id */
	public String withdrawId;
	
	/** 创建时间 */
	public String createTime;
	
	/** 完成时间  */
	public String completeTime;
	
	/** 账单编号 */
	public String orderNum;
	
	/** 账单状态 */
	public String state;
	
	/** 提现金额 */
	public String money;
	
	/** 银行卡号 */
	public String cardNo;
	
	/** 开户行  */
	public String bankname;
	
	/** 银行类型 */
	public String banktype;
}
