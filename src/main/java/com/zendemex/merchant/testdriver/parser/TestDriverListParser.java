/*
 * Turns a JSON reply into a TestDriverListResponse: errCode, msg and serverTime come from the
 * top-level object and the list array becomes TestDriverInfo objects. Failures are printed and the
 * partly filled response is still returned.
 */
package com.zendemex.merchant.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.testdriver.bean.TestDriverInfo;
import com.zendemex.merchant.testdriver.response.TestDriverListResponse;

/**
 * 试驾车列表接口解析类
 */
public class TestDriverListParser extends BaseParser<TestDriverListResponse> {

	@Override
	public TestDriverListResponse parse(String json) {
		TestDriverListResponse testDriverListResponse = null;
		try {
			testDriverListResponse = new TestDriverListResponse();

			JSONObject jsonObject = JSONObject.parseObject(json);
			testDriverListResponse.code = jsonObject.getIntValue("errCode");
			testDriverListResponse.msg = jsonObject.getString("msg");
			testDriverListResponse.serverTime = jsonObject.getString("serverTime");
			// getString turns the list array back into JSON text so parseArray can bind each
			// element.
			testDriverListResponse.driverInfos = JSON.parseArray(jsonObject.getString("list"), TestDriverInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every parse and prints serverTime and the list to stdout, but not code or msg.
		System.out.println(testDriverListResponse.toString());
		return testDriverListResponse;
	}
}
