package com.zendemex.merchant.mall.bean;

import java.io.Serializable;

/**
 * 积分商城	商品列表
 */
public class PointsMallListInfo implements Serializable {
	private static final long serialVersionUID = 662464977282611214L;

	public String mallgoodsId;  // 商品IDid
	public String image;        // 图片image
	public String name;  		// 名称name
	public String instruction;  // 说明instruction
	public String content;  	// 内容content
	/**
	 * integral is shown through setText and passed as the myPoints extra, so it must stay a
	 * String.
	 */
	public String integral;  	// 积分integral
	public String fromTime;  	// 开始时间fromTime
	public String toTime;  		// 结束时间toTime
	public String money;  		// 金额money
	public String goodsType;  	// 商品类别，0虚拟，1实物goodsType
	public String num;  		// 数量num

}
