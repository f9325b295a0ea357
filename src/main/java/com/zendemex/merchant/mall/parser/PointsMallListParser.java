/*
 * Turns an exchangeable-goods JSON reply into a PointsMallListResponse, copying errCode and msg
 * and parsing the "goodsList" array into PointsMallListInfo items.
 */
package com.zendemex.merchant.mall.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.mall.bean.PointsMallListInfo;
import com.zendemex.merchant.mall.response.PointsMallListResponse;

/**
 * 兑换商品列表
 */
public class PointsMallListParser extends BaseParser<PointsMallListResponse> {
	
	@Override
	public PointsMallListResponse parse(String jsonString) {
		PointsMallListResponse pointsMallListResponse = null;
		try {
			pointsMallListResponse = new PointsMallListResponse();
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			pointsMallListResponse.code = jsonObject.getIntValue("errCode");
			pointsMallListResponse.msg = jsonObject.getString("msg");
			
			// The array is taken out as a string and reparsed, so a failure here leaves code and
			// msg set but goodsList unset.
			pointsMallListResponse.goodsList = JSONObject.parseArray(jsonObject.getString("goodsList"), PointsMallListInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointsMallListResponse;
	}

}
