/*
 * Turns a JSON reply into an UpdateDriverResponse: errCode and msg come from the top-level object,
 * then the whole text is bound to UpdateDriverInfo. If a step throws, the trace is printed and the
 * response filled up to that point is returned.
 */
package com.zendemex.merchant.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.testdriver.bean.UpdateDriverInfo;
import com.zendemex.merchant.testdriver.response.UpdateDriverResponse;

/**
 * 试驾车辆归还的解析类
 */
public class UpdateDriverParser extends BaseParser<UpdateDriverResponse> {

	@Override
	public UpdateDriverResponse parse(String json) {
		UpdateDriverResponse updateDriverResponse = null;
		try {
			updateDriverResponse = new UpdateDriverResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			updateDriverResponse.code = jsonObject.getIntValue("errCode");
			updateDriverResponse.msg = jsonObject.getString("msg");
			updateDriverResponse.updateDriverInfo = JSON.parseObject(json, UpdateDriverInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateDriverResponse;
	}

}
