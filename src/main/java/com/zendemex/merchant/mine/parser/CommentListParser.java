/*
 * Turns a comment-list JSON reply into a CommentListResponse by copying errCode, msg and avgScore,
 * and mapping the list array to CommentInfo objects.
 */
package com.zendemex.merchant.mine.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.mine.bean.CommentInfo;
import com.zendemex.merchant.mine.response.CommentListResponse;

/**
 * 获取商戶评论解析
 */
public class CommentListParser extends BaseParser<CommentListResponse> {

	@Override
	public CommentListResponse parse(String content) {
		CommentListResponse commentListResponse = null;
		// The response is created before parsing, so a parse failure returns it with only the
		// fields set so far rather than null. A missing errCode reads as 0.
		try {
			commentListResponse = new CommentListResponse();

			JSONObject jsonObject = JSONObject.parseObject(content);
			commentListResponse.code = jsonObject.getIntValue("errCode");
			commentListResponse.msg = jsonObject.getString("msg");
			commentListResponse.avgScore = jsonObject.getString("avgScore");
			commentListResponse.commentInfos = JSON.parseArray(
					jsonObject.getString("list"), CommentInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return commentListResponse;
	}

}
