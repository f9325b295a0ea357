/*
 * ShopInfoParser returns this type, which adds the parsed ShopInfo to the base code and msg.
 */
package com.zendemex.merchant.login.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.login.bean.ShopInfo;

/**
 * response
 */
public class ShopInfoResponse extends BaseResponse {
	private static final long serialVersionUID = -7629942944639869365L;
	
	public ShopInfo shopInfo;
	
}
