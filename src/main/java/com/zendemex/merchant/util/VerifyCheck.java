package com.zendemex.merchant.util;

/**
 * 输入格式校验
 */
public class VerifyCheck {

	/** 11 位手机号码，1 开头 */
	public static boolean isMobilePhoneVerify(String phone) {
		// The second digit must be 3 to 9, so "12345678901" fails while "13812345678" passes.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 密码只能由字母和数字组成 */
	public static boolean isPasswordVerify(String password) {
		// At least one character is required, and only ASCII letters and digits are allowed, so ""
		// and "ab_1" both fail.
		return password != null && password.matches("^[A-Za-z0-9]+$");
	}
}
