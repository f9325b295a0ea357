/*
 * Builds an UpdateVersionResponse from the version-check JSON, reading errCode and msg, then
 * binding the same text onto UpdateVersionBean; any exception yields null.
 */
package com.zendemex.merchant.version;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;

/**
 * 版本升级解析
 *
 */
public class UpdateVersionParser extends BaseParser<UpdateVersionResponse> {

	@Override
	public UpdateVersionResponse parse(String result) {
		UpdateVersionResponse response = null;
		try {
			response = new UpdateVersionResponse();
			JSONObject jsonObject = JSONObject.parseObject(result);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			// Bound from the root object, so the bean's fields are read as top-level keys beside
			// errCode.
			response.updateVersionBean = JSON.parseObject(result,UpdateVersionBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
	    return response;
	}
}
