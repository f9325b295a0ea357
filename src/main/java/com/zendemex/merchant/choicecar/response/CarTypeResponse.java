/*
 * Parsed car type reply: code and msg from BaseResponse, plus types filled by CarTypeParser.
 */
package com.zendemex.merchant.choicecar.response;

import com.zendemex.merchant.choicecar.bean.CarTypeBean;
import com.zendemex.merchant.framework.response.BaseResponse;

import java.util.List;

public class CarTypeResponse extends BaseResponse{

	public List<CarTypeBean> carTypeBeans;
	
}
