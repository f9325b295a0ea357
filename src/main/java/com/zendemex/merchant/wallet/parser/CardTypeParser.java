/*
 * Builds a CardTypeResponse from response JSON, taking code from errCode and msg from msg, and
 * mapping the same top-level object onto CardType.
 */
package com.zendemex.merchant.wallet.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.wallet.bean.CardType;
import com.zendemex.merchant.wallet.response.CardTypeResponse;

/**
 * 银行卡类型解析
 */
public class CardTypeParser extends BaseParser<CardTypeResponse> {

	@Override
	public CardTypeResponse parse(String json) {
		CardTypeResponse res = null;
		// A throw after the response is created is only printed, so the caller gets a partly
		// filled response instead of null.
		try {
			// 创建响应对象
			res = new CardTypeResponse();

			// 创建jsonObject对象
			JSONObject jo = JSONObject.parseObject(json);

			// 提取code和msg
			res.code = jo.getIntValue("errCode");
			res.msg = jo.getString("msg");
			res.cardtype = JSON.parseObject(json, CardType.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
