/*
 * Task-reward result with the same integral and isSign string fields as the sign-in result, added
 * on top of BaseResponse.
 */
package com.zendemex.merchant.task.response;

import com.zendemex.merchant.framework.response.BaseResponse;

public class TaskRewardResponse extends BaseResponse {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -5516909165857720486L;
	/**
	 * 积分
	 */
	public String integral;
	/**
	 * 是否签到
	 */
	public String isSign;
}
