/*
 * Result of UpdateDriverParser: base code and msg plus the body bound as an UpdateDriverInfo.
 */
package com.zendemex.merchant.testdriver.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.testdriver.bean.UpdateDriverInfo;

/**
 * 归还试驾车的响应类
 */

public class UpdateDriverResponse extends BaseResponse {
	public UpdateDriverInfo updateDriverInfo;
}
