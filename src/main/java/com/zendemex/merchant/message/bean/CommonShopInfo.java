/*
 * Serializable shop profile with every field kept as a string, filled by CommonShopInfoParser from
 * JSON keys of the same names.
 */
package com.zendemex.merchant.message.bean;

import java.io.Serializable;

/**
 * 类描述：商家资料
 */
public class CommonShopInfo implements Serializable {

	public String shopId, photo, bigphoto, name, sex, telephone, sign, city;
	public String isnormal, merchantId;
	public String driveAge, hobby;
}
