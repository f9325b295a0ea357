/*
 * Reads a sign-in result JSON body into a SignResponse, mapping errCode to code and copying msg,
 * integral and isSign as strings.
 */
package com.zendemex.merchant.task.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.task.response.SignResponse;

public class SignParser extends BaseParser<SignResponse>{

	@Override
	public SignResponse parse(String json) {
		SignResponse sign = null;
		try {
			// Created before parsing, so a body that fails to parse still returns an object, with
			// its unset fields left at their defaults.
			sign = new SignResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			sign.code = jsonObject.getIntValue("errCode");
			sign.msg = jsonObject.getString("msg");
			sign.integral = jsonObject.getString("integral");
			sign.isSign = jsonObject.getString("isSign");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

}
