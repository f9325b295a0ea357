/*
 * Turns a credit-details JSON reply into a CreditDetailsResponse, reading errCode and msg from the
 * top level and binding the whole reply text to CreditDetailsInfo.
 */
package com.zendemex.merchant.mall.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.mall.bean.CreditDetailsInfo;
import com.zendemex.merchant.mall.response.CreditDetailsResponse;

/**
 * 积分明细详情
 */
public class CreditDetailsParser extends BaseParser<CreditDetailsResponse> {

	@Override
	public CreditDetailsResponse parse(String jsonString) {
		CreditDetailsResponse creditDetailsResponse = null;
		try {
			creditDetailsResponse = new CreditDetailsResponse();
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			creditDetailsResponse.code = jsonObject.getIntValue("errCode");
			creditDetailsResponse.msg = jsonObject.getString("msg");
			
			// The full reply, not a nested field, is bound here, so CreditDetailsInfo fields are
			// matched against the reply's top-level keys.
			creditDetailsResponse.creditDetailsInfo = JSON.parseObject(jsonString, CreditDetailsInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails partway, the fields set before the failure stay and the rest keep their
		// defaults.
		return creditDetailsResponse;
	}

}
