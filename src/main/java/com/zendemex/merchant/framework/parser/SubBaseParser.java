/*
 * Parses a reply into a SubBaseResponse that holds only the ERROR_CODE and MSG fields. On
 * unparsable text it prints the error and still returns the response, keeping any field set before
 * the failure.
 */
package com.zendemex.merchant.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.response.SubBaseResponse;

/**
 * 只读取 errCode 和 msg 的解析器
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String data) {
		SubBaseResponse response = new SubBaseResponse();
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			// A missing field gives 0 through getIntValue rather than an exception.
			response.code = jsonObject.getIntValue(ERROR_CODE);
			response.msg = jsonObject.getString(MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
