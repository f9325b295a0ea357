/*
 * A car a user wants, parsed from the wantcar array of a user profile.
 */
package com.zendemex.merchant.message.bean;

import java.io.Serializable;

/**
 * 类描述：想要购买的车
 */
public class WantCar implements Serializable {
	public String wantcarId, cartTypeId, cartTypeName, cartTypeimage;
}
