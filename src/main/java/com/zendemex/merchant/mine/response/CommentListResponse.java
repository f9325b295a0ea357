/*
 * Extends the base response with the average score string and the parsed comments from one
 * comment-list reply.
 */
package com.zendemex.merchant.mine.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.mine.bean.CommentInfo;

import java.util.List;

public class CommentListResponse extends BaseResponse {
	/**
	 * 平均評分
	 */
	public String avgScore;
	public List<CommentInfo> commentInfos;
}
