/*
 * Turns a shop-profile JSON response into a CommonShopInfoResponse that carries the status code,
 * the message and a CommonShopInfo.
 */
package com.zendemex.merchant.message.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.message.bean.CommonShopInfo;
import com.zendemex.merchant.message.response.CommonShopInfoResponse;

/**
 * 类描述：获取商家资料
 */
public class CommonShopInfoParser extends BaseParser<CommonShopInfoResponse> {
	@Override
	public CommonShopInfoResponse parse(String res) {
		CommonShopInfoResponse result = null;
		try {
			result = new CommonShopInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(res);
			result.code = jsonObject.getIntValue("errCode"); // 状态码
			result.msg = jsonObject.getString("msg"); // 返回消息

			// Reads the same top-level object again and maps its keys onto CommonShopInfo fields
			// by name, so the profile sits beside errCode and msg rather than under a nested key.
			result.commonShopInfo  = JSON.parseObject(res, CommonShopInfo.class);
		} catch (Exception e) {
			// Any failure is only logged. The response made above is still returned, partly
			// filled.
			e.printStackTrace();
		}

		return result;
	}
}
