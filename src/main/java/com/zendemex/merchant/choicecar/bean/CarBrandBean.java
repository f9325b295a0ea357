package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;

/**
 * 品牌
 * 
 */

public class CarBrandBean implements Serializable {
	
	public String	cartId;// car brand ID
	public String	name;// (String) brand name
	public String	image;// (string) icon address
	public String isGirlDrive;
	
}
