/*
 * Share result holding the integral string on top of the code and msg that BaseResponse carries.
 */
package com.zendemex.merchant.task.response;

import com.zendemex.merchant.framework.response.BaseResponse;

public class ShareResponse extends BaseResponse {
	/**
	 * 积分
	 */
	public String integral;
}
