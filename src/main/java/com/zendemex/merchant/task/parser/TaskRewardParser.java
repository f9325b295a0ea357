package com.zendemex.merchant.task.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.task.response.TaskRewardResponse;

public class TaskRewardParser extends BaseParser<TaskRewardResponse> {

	@Override
	public TaskRewardResponse parse(String json) {
		TaskRewardResponse sign = null;
		try {
			// Same fields as the sign parser. Created before parsing, so an exception returns it
			// holding whatever fields were already read.
			sign = new TaskRewardResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			sign.code = jsonObject.getIntValue("errCode");
			sign.msg = jsonObject.getString("msg");
			sign.integral = jsonObject.getString("integral");
			sign.isSign = jsonObject.getString("isSign");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}
}
