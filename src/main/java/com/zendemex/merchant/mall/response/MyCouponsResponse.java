/*
 * Carries the common response fields plus the parsed coupon list.
 */
package com.zendemex.merchant.mall.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.mall.bean.MyCouponsInfo;

import java.util.List;

/**
 * 我的卡券
 */
public class MyCouponsResponse extends BaseResponse {
	
	private static final long serialVersionUID = 6138050035883770577L;
	
	public List<MyCouponsInfo> myCouponsInfos;

	@Override
	public String toString() {
		// Only the list is printed; code and msg are left out.
		return "MyCouponsResponse [myCouponsInfos=" + myCouponsInfos + "]";
	}

}
