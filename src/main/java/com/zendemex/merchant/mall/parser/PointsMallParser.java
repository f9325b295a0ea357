/*
 * Turns the points-mall home JSON reply into a PointsMallResponse: errCode, msg, the integral
 * value, and two lists parsed from the "hotGoodsList" and "mallType" arrays.
 */
package com.zendemex.merchant.mall.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.mall.bean.HotGoodesInfo;
import com.zendemex.merchant.mall.bean.PointsMallInfo;
import com.zendemex.merchant.mall.response.PointsMallResponse;

/**
 * 积分商城首页数据
 */
public class PointsMallParser extends BaseParser<PointsMallResponse> {
	
	@Override
	public PointsMallResponse parse(String jsonString) {
		PointsMallResponse pointsMallResponse = null;
		try {
			pointsMallResponse = new PointsMallResponse();
			JSONObject jsonObject = JSONObject.parseObject(jsonString);
			pointsMallResponse.code = jsonObject.getIntValue("errCode");
			pointsMallResponse.msg = jsonObject.getString("msg");
			// integral is kept as the raw string from the reply, with no numeric conversion.
			pointsMallResponse.integral = jsonObject.getString("integral");
			
			
			// The two lists are parsed in order, so if the first fails the second is never filled.
			pointsMallResponse.hotGoodsList = JSONObject.parseArray(jsonObject.getString("hotGoodsList"), HotGoodesInfo.class);
			pointsMallResponse.mallType = JSONObject.parseArray(jsonObject.getString("mallType"), PointsMallInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pointsMallResponse;
	}

}
