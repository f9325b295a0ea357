package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车型
 * 
 */

public class CarModelsBean implements Serializable {
	
	public String	id;// car type id
	public String	name;// (String) model name
	public List<CarModelsContentBean> carttype;
}
