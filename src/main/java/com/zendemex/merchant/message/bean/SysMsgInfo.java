/*
 * One system notification parsed from the server's list array; SysMsgAdapter shows its content and
 * createTime.
 */
package com.zendemex.merchant.message.bean;

import java.io.Serializable;

/**
 * 类描述：系统通知信息
 */
public class SysMsgInfo implements Serializable {

	public String id, title, content;
	public String state;// 状态
	public String createTime;// 创建时间
	
}
