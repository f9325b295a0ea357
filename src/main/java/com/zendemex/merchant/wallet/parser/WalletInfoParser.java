/*
 * Builds a WalletInfoResponse from response JSON, taking code from errCode and msg from msg, and
 * mapping the same top-level object onto WalletInfo.
 */
package com.zendemex.merchant.wallet.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.wallet.bean.WalletInfo;
import com.zendemex.merchant.wallet.response.WalletInfoResponse;

/**
 * 钱包解析
 */
public class WalletInfoParser extends BaseParser<WalletInfoResponse> {

	@Override
	public WalletInfoResponse parse(String json) {
		WalletInfoResponse res = null;
		// A throw after the response is created is only printed, so the caller gets a partly
		// filled response instead of null.
		try {
			// 创建响应对象
			res = new WalletInfoResponse();

			// 创建jsonObject对象
			JSONObject jo = JSONObject.parseObject(json);

			// 提取code和msg
			res.code = jo.getIntValue("errCode");
			res.msg = jo.getString("msg");
			res.walletInfo = JSON.parseObject(json, WalletInfo.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
