/*
 * Turns card-list response JSON into a CardListResponse: errCode becomes code, msg the message,
 * and the list field is re-read as a string and mapped to CardInfo objects by field name.
 */
package com.zendemex.merchant.wallet.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.wallet.bean.CardInfo;
import com.zendemex.merchant.wallet.response.CardListResponse;

/**
 * 银联卡列表解析
 */
public class CardListParser extends BaseParser<CardListResponse> {

	@Override
	public CardListResponse parse(String json) {
		CardListResponse response = null;
		// When parsing throws, null is returned, as for a failed request.
		try {

			response = new CardListResponse();

			JSONObject jo = JSONObject.parseObject(json);

			// getIntValue yields 0 when errCode is absent.
			response.code = jo.getIntValue("errCode");
			response.msg = jo.getString("msg");
			response.cardInfos = JSON.parseArray(jo.getString("list"),
					CardInfo.class);

		} catch (Exception e) {
			response = null;
		}
		return response;
	}

}
