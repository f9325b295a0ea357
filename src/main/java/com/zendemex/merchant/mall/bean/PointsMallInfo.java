/*
 * Serializable holder for one goods category: its id, image and name.
 */
package com.zendemex.merchant.mall.bean;

import java.io.Serializable;

/**
 * 商品类型实体类
 */
public class PointsMallInfo implements Serializable {
	private static final long serialVersionUID = 1865371253034522336L;

	public String malltypeId;  // 类别IDid
	public String image;  // 图片image
	public String name;  // 名称name

}
