/*
 * Serializable holder for one picture entry in SpecialCarInfo's image list.
 */
package com.zendemex.merchant.sale.bean;

import java.io.Serializable;

/**
 * 图片列表 
 */
public class ImagesBean implements Serializable {
	public String image;
}
