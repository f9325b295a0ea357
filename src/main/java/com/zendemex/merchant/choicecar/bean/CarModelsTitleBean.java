package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;

/**
 * 车型
 * 
 */

public class CarModelsTitleBean implements Serializable {
	
	public String	id;// car type id
	public String	name;// (String) model name
}
