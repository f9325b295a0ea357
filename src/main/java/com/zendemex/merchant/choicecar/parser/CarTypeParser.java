/*
 * Turns a JSON reply into a CarTypeResponse. errCode goes to code, msg goes to msg, and the "list"
 * array becomes CarTypeBean objects with nested years and cars. An exception is printed, and
 * whatever was filled before it is returned.
 */
package com.zendemex.merchant.choicecar.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.choicecar.bean.CarTypeBean;
import com.zendemex.merchant.choicecar.response.CarTypeResponse;
import com.zendemex.merchant.framework.parser.BaseParser;

import java.util.List;

public class CarTypeParser extends BaseParser<CarTypeResponse> {

	@Override
	public CarTypeResponse parse(String json) {
		
		CarTypeResponse response =null;
		
		try {
			response = new CarTypeResponse();
			
			JSONObject object = JSONObject.parseObject(json);
			
			response.code = object.getIntValue("errCode");
			response.msg = object.getString("msg");
			
			String bodyString = object.getString("list");
			List<CarTypeBean> carTypeBeans = JSONObject.parseArray(bodyString,CarTypeBean.class);
			
			response.carTypeBeans = carTypeBeans;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
