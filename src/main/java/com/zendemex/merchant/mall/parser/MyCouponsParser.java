/*
 * Turns a coupon-list JSON reply into a MyCouponsResponse holding errCode, msg and a list of
 * MyCouponsInfo.
 */
package com.zendemex.merchant.mall.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.mall.bean.MyCouponsInfo;
import com.zendemex.merchant.mall.response.MyCouponsResponse;

/**
 * 我的卡券
 */
public class MyCouponsParser extends BaseParser<MyCouponsResponse> {

	@Override
	public MyCouponsResponse parse(String jsonString) {
		MyCouponsResponse myCouponsResponse = null;
		try {
			myCouponsResponse = new MyCouponsResponse();
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			myCouponsResponse.code = jsonObject.getIntValue("errCode");
			myCouponsResponse.msg = jsonObject.getString("msg");
			// The coupon array sits under the "mallorder" key; it is read back as text and then
			// parsed as a list of MyCouponsInfo.
			myCouponsResponse.myCouponsInfos = JSONObject.parseArray(jsonObject.getString("mallorder"), MyCouponsInfo.class);
		} catch (Exception e) {
			// On failure the trace is only printed, and the already created response is still
			// returned with whatever was set.
			e.printStackTrace();
		}
		return myCouponsResponse;
	}

}
