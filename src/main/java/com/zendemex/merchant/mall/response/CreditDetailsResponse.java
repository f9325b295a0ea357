/*
 * Carries the common response fields plus one parsed CreditDetailsInfo.
 */
package com.zendemex.merchant.mall.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.mall.bean.CreditDetailsInfo;

/**
 * 积分明细详情
 */
public class CreditDetailsResponse extends BaseResponse {
	
	private static final long serialVersionUID = 9002269634415194753L;
	
	public CreditDetailsInfo creditDetailsInfo;

}
