/*
 * Reads a share-result JSON body into a ShareResponse: errCode becomes code, and msg and integral
 * are copied as strings.
 */
package com.zendemex.merchant.task.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.task.response.ShareResponse;

public class ShareParser extends BaseParser<ShareResponse> {

	@Override
	public ShareResponse parse(String json) {
		ShareResponse share = null;
		try {
			// Created before parsing, so input that fails to parse still returns a partly filled,
			// non-null response once the stack trace is printed.
			share = new ShareResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			share.code = jsonObject.getIntValue("errCode");
			share.msg = jsonObject.getString("msg");
			share.integral = jsonObject.getString("integral");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return share;
	}

}
