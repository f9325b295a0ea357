/*
 * Serializable bank card record whose public fields CardListParser fills from each list entry by
 * matching JSON keys; toString prints all four.
 */
package com.zendemex.merchant.wallet.bean;

import java.io.Serializable;

/**
 * 银联卡信息
 */
public class CardInfo implements Serializable {
	/** 开户行 */
	public String bankname;
	
	/** 银行类型 */
	public String banktype;
	
	/** 银行卡号 */
	public String cardNo;
	
	/** 银行卡Id  */
	public String id;

	@Override
	public String toString() {
		return "CardInfo [bankname=" + bankname + ", banktype=" + banktype
				+ ", cardNo=" + cardNo + ", id=" + id + "]";
	}
	
}
