/*
 * Carries the common response fields, the integral string, and the hot-goods and mall-type lists.
 */
package com.zendemex.merchant.mall.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.mall.bean.HotGoodesInfo;
import com.zendemex.merchant.mall.bean.PointsMallInfo;

import java.util.List;

/**
 * 积分商城首页数据
 */
public class PointsMallResponse extends BaseResponse {
	
	private static final long serialVersionUID = -3643726710550339999L;
	
	public String integral;
	public List<HotGoodesInfo> hotGoodsList;
	public List<PointsMallInfo> mallType;

}
