/*
 * Turns a JSON reply into a DriverDetailResponse, reading errCode, msg and serverTime from the
 * top-level object before binding the whole text to DriverDetailInfo. A failure at any step is
 * printed and the partly filled response returned, so fields after the failing step keep their
 * defaults.
 */
package com.zendemex.merchant.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.testdriver.bean.DriverDetailInfo;
import com.zendemex.merchant.testdriver.response.DriverDetailResponse;

/**
 * 试驾车详情接口解析类
 */
public class DriveDetailParser extends BaseParser<DriverDetailResponse> {

	@Override
	public DriverDetailResponse parse(String json) {
		DriverDetailResponse driverDetailResponse = null;
		try {
			driverDetailResponse = new DriverDetailResponse();

			JSONObject jsonObject = JSONObject.parseObject(json);
			driverDetailResponse.code = jsonObject.getIntValue("errCode");
			driverDetailResponse.msg = jsonObject.getString("msg");
			driverDetailResponse.serverTime = jsonObject.getString("serverTime");
			driverDetailResponse.driverInfo = JSON.parseObject(json, DriverDetailInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return driverDetailResponse;
	}

}
