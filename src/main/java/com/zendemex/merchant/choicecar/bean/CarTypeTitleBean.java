/*
 * Section header pairing a model year with the car entries under it.
 */
package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;
import java.util.List;

public class CarTypeTitleBean implements Serializable {
	public String modelYear;
	public List<CarTypeContentBean> cartcar;
}
