/*
 * Builds a SaleCarInfoResponse from the JSON reply. The status comes from errCode, which reads as
 * 0 when absent, and msg, while the order and buyer details are bound from the same top-level
 * object.
 */
package com.zendemex.merchant.sale.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.sale.bean.SaleCarInfo;
import com.zendemex.merchant.sale.response.SaleCarInfoResponse;

public class SaleCarInfoParser extends BaseParser<SaleCarInfoResponse>
{

	@Override
	public SaleCarInfoResponse parse(String json)
	{
		SaleCarInfoResponse response = null;
		try
		{
			response = new SaleCarInfoResponse();
			JSONObject obj = JSONObject.parseObject(json);
			response.code = obj.getIntValue("errCode");
			response.msg = obj.getString("msg");
			// Binds the whole reply rather than a nested key, so detail fields must sit beside
			// errCode and msg in the JSON.
			response.saleCarinfo = JSON.parseObject(json, SaleCarInfo.class);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
	}
}
