/*
 * Result of TestDriverListParser, holding the raw serverTime text and the parsed list.
 */
package com.zendemex.merchant.testdriver.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.testdriver.bean.TestDriverInfo;

import java.util.List;

/**
 * 用于请求试驾车列表的响应类
 * */
public class TestDriverListResponse extends BaseResponse {
	public String serverTime;// 服务器时间
	public List<TestDriverInfo> driverInfos;

	/**
	 * Leaves out the inherited fields; TestDriverListParser prints this after every parse.
	 */
	@Override
	public String toString() {
		return "TestDriverListResponse [serverTime=" + serverTime + ", driverInfos=" + driverInfos + "]";
	}
}
