/*
 * Serializable record for one shop comment, filled by fastjson from the reply's list items; every
 * field, score included, is a string.
 */
package com.zendemex.merchant.mine.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CommentInfo implements Serializable {
	public String uId;
	public String commentId;
	public String score;
	public String content;
	public String createTime;
	public String cardriveId;
	public String photo;
	public String name;
	public String sex;
}
