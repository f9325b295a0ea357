/*
 * Parsed model reply: code and msg from BaseResponse, plus models filled by CarModelsParser.
 */
package com.zendemex.merchant.choicecar.response;

import com.zendemex.merchant.choicecar.bean.CarModelsBean;
import com.zendemex.merchant.framework.response.BaseResponse;

import java.util.List;

public class CarModelsRespone extends BaseResponse{

	public List<CarModelsBean> carModelsBeans;
	
}
