/*
 * CarouselParser fills this response, which carries the base code and msg plus the slide list.
 */
package com.zendemex.merchant.main;

import com.zendemex.merchant.framework.response.BaseResponse;

import java.util.List;

/**
 * 轮播响应
 */
public class CarouselResponse extends BaseResponse {
	public List<CarouselInfo> carouselBeans;
}
