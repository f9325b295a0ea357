/*
 * Parsed brand reply: code and msg from BaseResponse, plus brands filled by CarBrandParser.
 */
package com.zendemex.merchant.choicecar.response;

import com.zendemex.merchant.choicecar.bean.CarBrandBean;
import com.zendemex.merchant.framework.response.BaseResponse;

import java.util.List;

public class CarBrandRespone extends BaseResponse{

	public List<CarBrandBean> carBrandBeans;
	
}
