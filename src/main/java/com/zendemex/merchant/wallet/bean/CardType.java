/*
 * Serializable bank name and type pair that CardTypeParser reads from a response's top level.
 */
package com.zendemex.merchant.wallet.bean;

import java.io.Serializable;

/**
 * 银行卡类型Bean
 */
public class CardType implements Serializable {

	//开户行
	public String bankname;
	public String banktype;
	@Override
	public String toString() {
		return "CardType [bankname=" + bankname + ", banktype=" + banktype
				+ "]";
	}
}
