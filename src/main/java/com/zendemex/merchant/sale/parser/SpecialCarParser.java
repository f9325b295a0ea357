/*
 * Converts the special-car detail reply into a SpecialCarResponse: status from errCode and msg,
 * and listing fields and images bound from the top-level object.
 */
package com.zendemex.merchant.sale.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.sale.bean.SpecialCarInfo;
import com.zendemex.merchant.sale.response.SpecialCarResponse;

public class SpecialCarParser extends BaseParser<SpecialCarResponse> {

	@Override
	public SpecialCarResponse parse(String json) {
		SpecialCarResponse response = null;
		// On any exception the trace is printed and the response built so far is returned instead
		// of being discarded.
		try
		{
			response = new SpecialCarResponse();
			JSONObject obj = JSONObject.parseObject(json);
			response.code = obj.getIntValue("errCode");
			response.msg = obj.getString("msg");
			response.specialCar = JSON.parseObject(json, SpecialCarInfo.class);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return response;
	}

}
