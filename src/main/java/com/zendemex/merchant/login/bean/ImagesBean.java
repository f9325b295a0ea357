/*
 * Serializable holder for a single image string, with a toString that prints it.
 */
package com.zendemex.merchant.login.bean;

import java.io.Serializable;

/**
 * 上传图片
 */
public class ImagesBean implements Serializable {
	private static final long serialVersionUID = 8666889768696987597L;
	public String image;
	
	@Override
	public String toString() {
		return "ImagesBean [image=" + image + "]";
	}

	
}
