package com.zendemex.merchant.grabsingle.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.grabsingle.response.GrabSingleListResponse;

import java.util.ArrayList;

/**
 * @see 商户端(抢单列表)
 *
 */
public class GrabSingleListParser extends BaseParser<GrabSingleListResponse> {

	@Override
	public GrabSingleListResponse parse(String json) {
		// A body that cannot be parsed gives null, which the lists take as a failed request.
		GrabSingleListResponse grabSingleListResponse = null;
		try {
			grabSingleListResponse = new GrabSingleListResponse();
			JSONObject jo = JSONObject.parseObject(json);
			// A missing errCode reads as 0, which the list treats as success.
			grabSingleListResponse.code = jo.getIntValue("errCode");
			grabSingleListResponse.msg = jo.getString("msg");
			grabSingleListResponse.serverTime = jo.getString("serverTime");
			grabSingleListResponse.grabSingleListBeans = JSON.parseArray(jo.getString("list"), GrabSingleListBean.class);
			// A reply without "list" is an empty page.
			if (grabSingleListResponse.grabSingleListBeans == null) {
				grabSingleListResponse.grabSingleListBeans = new ArrayList<GrabSingleListBean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			grabSingleListResponse = null;
		}
		return grabSingleListResponse;
	}
}
