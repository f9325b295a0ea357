/*
 * Turns the system-notification JSON response into a SysMsgResponse with errCode, msg and the
 * items under list, for SystemMsgActivity's paged requests.
 */
package com.zendemex.merchant.message.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.message.bean.SysMsgInfo;
import com.zendemex.merchant.message.response.SysMsgResponse;

/**
 * 类描述：系统通知
 */
public class SysMsgParser extends BaseParser<SysMsgResponse> {
	@Override
	public SysMsgResponse parse(String res) {
		SysMsgResponse result = null;
		try {
			result = new SysMsgResponse();
			JSONObject jsonObject = JSONObject.parseObject(res);
			result.code = jsonObject.getIntValue("errCode"); // 状态码
			result.msg = jsonObject.getString("msg"); // 返回消息
			// The list value is read as a string and parsed into SysMsgInfo objects by field name.
			// A parse failure is logged and leaves sysMsgInfos unset in the returned response.
			result.sysMsgInfos = JSON.parseArray(jsonObject.getString("list"), SysMsgInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
