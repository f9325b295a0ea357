/*
 * Serializable wallet state; WalletInfoParser fills both strings from the top level of the
 * response JSON.
 */
package com.zendemex.merchant.wallet.bean;

import java.io.Serializable;

/**
 * 钱包信息
 */
public class WalletInfo implements Serializable {

	/** 是否设置钱包密码 1表示设置了， 0表示未设置 */
	public String isSet;
	
	/** 金额 */
	public String money;

	@Override
	public String toString() {
		return "WalletInfo [isSet=" + isSet + ", money=" + money + "]";
	}
}
