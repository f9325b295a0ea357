/*
 * Serializable description of one special-price car listing, filled by SpecialCarParser from the
 * top level of the reply JSON. Its pictures are carried as a list of ImagesBean.
 */
package com.zendemex.merchant.sale.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车信息 
 */
public class SpecialCarInfo implements Serializable {
	public String carspecialId; // 特价车id
	public String lookNum; // 关注数
	public String title; // 车名称
	public String price; // 价格
	public String payment;
	public String name; // 名字
	public String saleTelephone; // 销售电话
	public String getCarName; // 取车名称
	public String getCarAddress; // 取车地址
	public String bareCar; // 裸车价
	public String startTime; // 开始时间
	public String endTime; // 结束时间
	public String instruction; // 购车说明
	public String configure; // 配置信息
	public String saleNum; // 销售数量
	public String city; // 城市名称
	public String merchantId; // 商家id
	public String sId; // 车辆订单id
	public String cartId; // 车的id
	public String num;

	/**
	 * Each element wraps one image string. toString prints this list through the list's own
	 * toString.
	 */
	public List<ImagesBean> list; // 图片集合

	@Override
	public String toString() {
		// Builds a debug string from most fields. lookNum, getCarName and city are left out, so
		// they never show up in this output.
		return "SpecialCarInfo [bareCar=" + bareCar + ", carspecialId=" + carspecialId + ", cartId=" + cartId
				+ ", configure=" + configure + ", endTime=" + endTime + ", getCarAddress=" + getCarAddress
				+ ", instruction=" + instruction + ", merchantId=" + merchantId + ", name=" + name + ", title="
				+ title + ", num=" + num + ", payment=" + payment + ", price=" + price + ", sId=" + sId + ", saleNum="
				+ saleNum + ", saleTelephone=" + saleTelephone + ", startTime=" + startTime + ", list=" + list
				+ "]";
	}

}
