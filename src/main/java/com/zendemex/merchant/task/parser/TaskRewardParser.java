/*
 * Reads a task-reward JSON body into a TaskRewardResponse, using the same field mapping as the
 * sign-in parser: errCode becomes code, and msg, integral and isSign are copied as strings.
 */
package com.zendemex.merchant.task.parser;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.task.response.TaskRewardResponse;

public class TaskRewardParser extends BaseParser<TaskRewardResponse> {

	@Override
	public TaskRewardResponse parse(String json) {
		TaskRewardResponse taskReward = null;
		try {
			taskReward = new TaskRewardResponse();
			JSONObject jsonObject = JSONObject.parseObject(json);
			// fastjson's getIntValue gives 0 when errCode is absent, and getString gives null for
			// any missing key.
			taskReward.code = jsonObject.getIntValue("errCode");
			taskReward.msg = jsonObject.getString("msg");
			taskReward.integral = jsonObject.getString("integral");
			taskReward.isSign = jsonObject.getString("isSign");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return taskReward;
	}
}
