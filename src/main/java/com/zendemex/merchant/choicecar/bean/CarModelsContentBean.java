package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;

/**
 * 车型里面的车款
 * 
 */

public class CarModelsContentBean implements Serializable {
	
	public String	highprice;// (string) highest pricing
	public String	lowprice;// (String) lowest price
	public String	image;// (String) icon
	public String	name;// (string) car type name
	public String	cartSubId;
	public String	cartTypeId;
	public String	minprice;
	public String	maxprice;
	
	public String carModel;//车款
}
