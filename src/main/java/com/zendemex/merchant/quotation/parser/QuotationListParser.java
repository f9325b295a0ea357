/*
 * Turns a JSON reply into a QuotationListResponse, copying errCode into code, msg into msg and the
 * list array into quotationListBeans through fastjson.
 */
package com.zendemex.merchant.quotation.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.quotation.response.QuotationListResponse;

/**
 * 
 * @ClassName: QuotationListParser
 * @Description: 车据列表解析类
 */
public class QuotationListParser extends BaseParser<QuotationListResponse> {

	@Override
	public QuotationListResponse parse(String jsonData) {
		QuotationListResponse response = null;
		try {
			response = new QuotationListResponse();
			JSONObject jsonObject = JSONObject.parseObject(jsonData);
			response.code = jsonObject.getIntValue("errCode");
			response.msg = jsonObject.getString("msg");
			response.quotationListBeans = JSONObject.parseArray(jsonObject.getString("list"), QuotationListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
