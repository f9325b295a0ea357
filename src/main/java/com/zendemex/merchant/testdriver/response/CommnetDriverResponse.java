/*
 * Result of CommentDriverParser: the base code and msg plus the body bound as a CommentDriverInfo.
 */
package com.zendemex.merchant.testdriver.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.testdriver.bean.CommentDriverInfo;

/**
 * 用于点评车辆的响应类
 * */

public class CommnetDriverResponse extends BaseResponse {
	public CommentDriverInfo commentDriverInfo;
}
