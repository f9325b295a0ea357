/*
 * Parses the sale-car order list reply into a SaleCarOrderResponse carrying errCode, msg and the
 * orders. A parse error is printed, and the partly filled response is returned.
 */
package com.zendemex.merchant.sale.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.sale.bean.SaleCarBean;
import com.zendemex.merchant.sale.response.SaleCarOrderResponse;

public class SaleCarOrderParser extends BaseParser<SaleCarOrderResponse> {

	@Override
	public SaleCarOrderResponse parse(String json) {
		SaleCarOrderResponse response = null;
		try {
			response = new SaleCarOrderResponse();
			JSONObject obj = JSONObject.parseObject(json);
			response.code = obj.getIntValue("errCode");
			response.msg = obj.getString("msg");
			// The list field is read back as a JSON string and then bound element by element to
			// SaleCarBean, unlike the parsers that bind the top-level object.
			response.saleCarOrderBeans = JSONObject.parseArray(obj.getString("list"),SaleCarBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
