/*
 * Turns a JSON reply into a CarModelsRespone. errCode goes to code, msg goes to msg, and the
 * "list" array becomes CarModelsBean objects with their nested car entries. Exceptions are printed
 * and swallowed, so the caller may receive a partly filled response.
 */
package com.zendemex.merchant.choicecar.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.choicecar.bean.CarModelsBean;
import com.zendemex.merchant.choicecar.response.CarModelsRespone;
import com.zendemex.merchant.framework.parser.BaseParser;

import java.util.List;

public class CarModelsParser extends BaseParser<CarModelsRespone> {

	@Override
	public CarModelsRespone parse(String json) {
		
		CarModelsRespone response =null;
		
		try {
			response = new CarModelsRespone();
			
			JSONObject object = JSONObject.parseObject(json);
			
			response.code = object.getIntValue("errCode");
			response.msg = object.getString("msg");
			
			String bodyString = object.getString("list");
			List<CarModelsBean> carModelsBeans = JSONObject.parseArray(bodyString,CarModelsBean.class);
			
			response.carModelsBeans = carModelsBeans;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
