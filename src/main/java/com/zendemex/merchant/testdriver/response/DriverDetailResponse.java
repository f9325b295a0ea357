/*
 * Result of DriveDetailParser: base code and msg, serverTime as raw text, and the detail bean.
 */
package com.zendemex.merchant.testdriver.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.testdriver.bean.DriverDetailInfo;

public class DriverDetailResponse extends BaseResponse {
	public String serverTime;// 服务器时间
	public DriverDetailInfo driverInfo;
}
