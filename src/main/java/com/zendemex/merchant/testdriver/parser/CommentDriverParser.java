/*
 * Turns a JSON reply into a CommnetDriverResponse: errCode and msg come from the top-level object,
 * then the same whole text is bound to CommentDriverInfo. If any step throws, the trace is printed
 * and the response built so far is returned.
 */
package com.zendemex.merchant.testdriver.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.testdriver.bean.CommentDriverInfo;
import com.zendemex.merchant.testdriver.response.CommnetDriverResponse;

/**
 * 点评车辆的解析类
 */
public class CommentDriverParser extends BaseParser<CommnetDriverResponse> {
	@Override
	public CommnetDriverResponse parse(String json) {
		CommnetDriverResponse commnetDriverResponse = null;
		try {
			commnetDriverResponse = new CommnetDriverResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			commnetDriverResponse.code = jsonObject.getIntValue("errCode");
			commnetDriverResponse.msg = jsonObject.getString("msg");
			commnetDriverResponse.commentDriverInfo = JSON.parseObject(json, CommentDriverInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return commnetDriverResponse;
	}
}
