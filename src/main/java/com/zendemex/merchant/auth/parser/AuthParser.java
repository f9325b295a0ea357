/*
 * Turns the verification JSON reply into an AuthResponse. It reads errCode and msg from the top
 * level and then maps that same top-level object onto AuthInfo. Any exception, including malformed
 * or null input, ends in a null result.
 */
package com.zendemex.merchant.auth.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.auth.bean.AuthInfo;
import com.zendemex.merchant.auth.response.AuthResponse;
import com.zendemex.merchant.framework.parser.BaseParser;

/**
 * 认证解析类
 */
public class AuthParser extends BaseParser<AuthResponse> {

	@Override
	public AuthResponse parse(String json) {
		AuthResponse response = null;
		try {
			response = new AuthResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// fastjson's getIntValue reads a missing errCode as 0, so the code is 0 rather than an
			// exception.
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			// The whole reply is mapped, not a nested object, so the AuthInfo fields must sit at
			// the top level beside errCode and msg.
			response.authInfo = JSON.parseObject(json, AuthInfo.class);
		} catch (Exception e) {
			// 解析失败按请求失败处理
			response = null;
		}
		return response;
	}
}
