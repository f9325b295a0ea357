/*
 * Response for an image upload that adds one public field, head_url, to BaseResponse and prints it
 * in toString.
 */
package com.zendemex.merchant.framework.uploadimage;

import com.zendemex.merchant.framework.response.BaseResponse;

/**
 * 上传图片返回的数据
 * @ClassName: UpLoadingImageResponse
 */
public class UpLoadingImageResponse extends BaseResponse{
	private static final long serialVersionUID = 1747569043717239435L;
	/**
	 * 网路图片路径
	 */
	public String head_url;
	@Override
	public String toString() {
		return "UpLoadingImageResponse [head_url=" + head_url + "]";
	}
	
}
