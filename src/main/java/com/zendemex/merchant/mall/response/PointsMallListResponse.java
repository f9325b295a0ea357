/*
 * Carries the common response fields plus the parsed list of exchangeable goods.
 */
package com.zendemex.merchant.mall.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.mall.bean.PointsMallListInfo;

import java.util.List;

/**
 * 兑换商品列表
 */
public class PointsMallListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 2230364936714358356L;
	
	public List<PointsMallListInfo> goodsList;

}
