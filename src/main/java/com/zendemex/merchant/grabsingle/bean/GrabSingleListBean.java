package com.zendemex.merchant.grabsingle.bean;

import java.io.Serializable;

/**
 * 抢单列表实体类
 */
public class GrabSingleListBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 13484641200060669L;

	public String cardriveId; // 业务id
	public String drivegirlId; // 陪驾女ID
	public String uId; // 用户ID
	public String name; // 用户姓名
	/**
	 * ustate, isSelect, sex, driveValidate, moveValidate and AT_MT are compared by calling equals
	 * on the field itself, so they must be non-null when a row is shown.
	 */
	public String ustate; // 业务状态
	public String girlname;// 陪驾女姓名
	public String isSelect; // 商家选择状态
	public String address; // 起始地址
	public String lon; // 经度
	public String lat; // 纬度
	public String driveTime; // 试驾时间
	public String length; // 试驾距离
	public String cartTypeName; // 车型
	public String photo; // 头像
	public String sex; // 性别
	public String driveValidate; // 驾照认证状态 0 未认证 1认证
	public String moveValidate; // 搬运认证状态 0 未认证 1认证
	public String pushNum; // 推送信息次数
	public String cartTypeId; // 车型Id
	public String AT_MT; // 手自动
	public String createTime; // 创建时间
}
