/*
 * Serializable holder for a points-mall goods record, with the same public string fields as the
 * list and detail goods beans.
 */
package com.zendemex.merchant.mall.bean;

import java.io.Serializable;

public class HotGoodesInfo implements Serializable {

	private static final long serialVersionUID = -7555607850493373052L;
	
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

}
