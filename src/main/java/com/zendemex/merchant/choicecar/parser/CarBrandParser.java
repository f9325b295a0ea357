/*
 * Turns a JSON reply into a CarBrandRespone by copying errCode to code and msg to msg, and by
 * parsing the "list" array into CarBrandBean objects. Any exception is printed and swallowed, and
 * the response built so far is returned, so fields after the failing step keep their defaults.
 */
package com.zendemex.merchant.choicecar.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.choicecar.bean.CarBrandBean;
import com.zendemex.merchant.choicecar.response.CarBrandRespone;
import com.zendemex.merchant.framework.parser.BaseParser;

import java.util.List;

public class CarBrandParser extends BaseParser<CarBrandRespone> {

	@Override
	public CarBrandRespone parse(String json) {
		
		CarBrandRespone response =null;
		
		try {
			response = new CarBrandRespone();
			JSONObject object = JSONObject.parseObject(json);
			
			// With fastjson, getIntValue gives 0 when errCode is absent.
			response.code = object.getIntValue("errCode");
			response.msg = object.getString("msg");
			String bodyString = object.getString("list");
			List<CarBrandBean> carBrandBeans = JSONObject.parseArray(bodyString,CarBrandBean.class);
			response.carBrandBeans = carBrandBeans;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

}
