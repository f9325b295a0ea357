/*
 * Serializable user profile made of string fields plus a list of wanted cars, filled key by key by
 * CommonUserInfoParser.
 */
package com.zendemex.merchant.message.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：用户资料
 */
public class CommonUserInfo implements Serializable {
	public String uId, photo, bigphoto, name, sex, telephone, sign, city;
	public String isnormal;
	public String driveValidate;
	public String moveValidate;
	public String driveImage;
	public String moveImage;
	public String integral;
	public String myCode;// 用户自己的邀请码
	public String yourCode;
	public String driveAge, hobby;
	/**
	 * When CommonUserInfoParser fills it, a missing or empty wantcar value gives an empty list
	 * here, not null.
	 */
	public List<WantCar> wantcar;
}
