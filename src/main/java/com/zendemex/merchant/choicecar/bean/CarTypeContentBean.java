/*
 * One selectable car entry with prices, gearbox, volume, image and text, passed between screens as
 * Serializable.
 */
package com.zendemex.merchant.choicecar.bean;

import java.io.Serializable;

public class CarTypeContentBean implements Serializable {

	public String	price;
	public String	image;
	public String	gearboxType;
	public String	volume;
	public String	minprice;
	public String	maxprice;
	public String	content;
	public String	cartCarId;
}
