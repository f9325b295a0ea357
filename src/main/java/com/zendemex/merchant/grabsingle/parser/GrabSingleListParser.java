package com.zendemex.merchant.grabsingle.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.grabsingle.response.GrabSingleListResponse;

/**
 * @see 商户端(抢单列表)
 *
 */
public class GrabSingleListParser extends BaseParser<GrabSingleListResponse> {

	@Override
	public GrabSingleListResponse parse(String paramString) {
		// The response is created before parsing, so a parse failure returns a partly filled
		// object rather than null.
		GrabSingleListResponse grabSingleListResponse = null;
		try {
			grabSingleListResponse = new GrabSingleListResponse();
			JSONObject jo = JSONObject.parseObject(paramString);
			// A missing errCode reads as 0, which the list treats as success.
			grabSingleListResponse.code = jo.getIntValue("errCode");
			grabSingleListResponse.msg = jo.getString("msg");
			grabSingleListResponse.serverTime = jo.getString("serverTime");
			grabSingleListResponse.grabSingleListBeans = JSON.parseArray(jo.getString("list"), GrabSingleListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grabSingleListResponse;
	}
}
