package com.zendemex.merchant.mall.bean;

import java.io.Serializable;

/**
 * 积分商城	我的兑换      最新兑换
 */
public class MyCouponsInfo implements Serializable {
	/**
	 * Serializable because PointBuyFragment passes whole instances to ExChangeDetailsActivity as
	 * an Intent extra. Every field must stay serializable.
	 */
	private static final long serialVersionUID = 5816510503684521906L;

	public String mallgoodsId;  // 商品IDid
	public String image;  // 图片image
	public String name;  // 名称name
	public String instruction;  // 说明instruction
	public String content;  // 内容content
	public String integral;  // 积分integral
	public String fromTime;  // 开始时间fromTime
	public String toTime;  // 结束时间toTime
	public String money;  // 金额money
	public String goodsType;  // 商品类别，0虚拟，1实物goodsType
	public String num;  // 数量num
	/**
	 * address, telephone and username apply to physical goods only.
	 */
	public String address;  // 实物地址address
	public String telephone;  // 实物电话telephone
	public String username;  // 实物用户名username
	public String state;  // 用户兑换券状态，0已使用，1未使用state
	public String createTime;  // 创建时间createTime
}
