/*
 * Plain data holder for a merchant's verification details; AuthParser fills the public fields
 * straight from the server's JSON reply.
 */
package com.zendemex.merchant.auth.bean;

import java.io.Serializable;

/**
 * 认证信息bean
 */
public class AuthInfo implements Serializable {
	public String name;
	public String telephone;
	public String lat;
	public String lon;
	public String address;
	public String brief;
	public String shopName;
	public String shopValidate;
	public String shopFail;
	public int merchantId;
	public String image;
	public String shopImage;// 门头照显示路径
}
