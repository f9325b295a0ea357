/*
 * Turns the confirm-sale-car JSON reply into a ConfirmSaleCarResponse. errCode and msg fill the
 * status fields, and the whole top-level object is mapped onto ConfirmSaleCarInfo by matching
 * field names.
 */
package com.zendemex.merchant.sale.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.sale.bean.ConfirmSaleCarInfo;
import com.zendemex.merchant.sale.response.ConfirmSaleCarResponse;

public class ConfirmSaleCarParser extends BaseParser<ConfirmSaleCarResponse>
{

	@Override
	public ConfirmSaleCarResponse parse(String json)
	{
		ConfirmSaleCarResponse cscResponse = null;
		// Exceptions are printed and swallowed. The response created first is still returned,
		// holding whatever fields were set before the failure.
		try
		{
			cscResponse = new ConfirmSaleCarResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			cscResponse.code = jsonObject.getIntValue("errCode");
			cscResponse.msg = jsonObject.getString("msg");
			cscResponse.confirmSaleCarInfo = JSON.parseObject(json, ConfirmSaleCarInfo.class);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return cscResponse;
	}
}
