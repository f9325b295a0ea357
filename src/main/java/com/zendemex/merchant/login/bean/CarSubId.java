/*
 * Serializable holder for one string id; ShopInfo keeps a list of these.
 */
package com.zendemex.merchant.login.bean;

import java.io.Serializable;

/**
 * info
 */
public class CarSubId implements Serializable {
	
	public String cartSubId;//" : "1000",
	
}
