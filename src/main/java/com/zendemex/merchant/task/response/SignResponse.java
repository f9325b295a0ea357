/*
 * Sign-in result holding the integral and isSign strings on top of the code and msg from
 * BaseResponse.
 */
package com.zendemex.merchant.task.response;

import com.zendemex.merchant.framework.response.BaseResponse;

public class SignResponse extends BaseResponse {
	/**
	 * 积分
	 */
	public String integral;
	/**
	 * 是否签到
	 */
	public String isSign;
}
