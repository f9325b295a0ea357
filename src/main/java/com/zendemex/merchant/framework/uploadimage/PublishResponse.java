/*
 * Response type that adds only a fixed serialization version id to BaseResponse.
 */
package com.zendemex.merchant.framework.uploadimage;

import com.zendemex.merchant.framework.response.BaseResponse;

/**
 * 发布凑单返回的数据
 * @ClassName: PublishResponse
 */
public class PublishResponse extends BaseResponse{
	private static final long serialVersionUID = -7280159653638982409L;
}
