/*
 * Holds one car model entry: its type id, image path, model name, and a low and a high price as
 * floats, with a toString listing all five.
 */
package com.zendemex.merchant.login.bean;

import java.io.Serializable;

/**
 * info
 */
public class CarDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cartypeId;//款型id
	public String image;// "/one/01.png",
	public String carModel;// 款型
	public float lowprice;//": "31.48",
	public float highprice;//": "42.48"

	@Override
	public String toString() {
		return "CarDetailBean [cartypeId=" + cartypeId + ", image=" + image
				+ ", carModel=" + carModel + ", lowprice=" + lowprice
				+ ", highprice=" + highprice + "]";
	}
	
}
