/*
 * Turns bill-list response JSON into a BillListResponse: errCode becomes code, msg the message,
 * and the list field is re-read as a string and mapped to BillInfo objects by field name.
 */
package com.zendemex.merchant.wallet.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.wallet.bean.BillInfo;
import com.zendemex.merchant.wallet.response.BillListResponse;

/**
 * 账单列表解析
 */
public class BillListParser extends BaseParser<BillListResponse> {

	@Override
	public BillListResponse parse(String json) {
		BillListResponse response = null;
		// When parsing throws, null is returned, as for a failed request.
		try {

			response = new BillListResponse();

			JSONObject jo = JSONObject.parseObject(json);

			// getIntValue yields 0 when errCode is absent.
			response.code = jo.getIntValue("errCode");
			response.msg = jo.getString("msg");
			response.billInfos = JSON.parseArray(jo.getString("list"),
					BillInfo.class);

		} catch (Exception e) {
			response = null;
		}
		return response;
	}

}
