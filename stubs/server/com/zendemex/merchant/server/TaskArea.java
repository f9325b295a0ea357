package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Task rewards: the daily sign-in and the daily share per platform add points to the shop's balance
 * (MallArea's "shopPoints"). State keys: "taskRewards" (task "sign" or "share", sharetype, integral: the
 * points a task gives) and "taskRecords" (shopId, task, sharetype, date yyyy-MM-dd: the tasks done).
 */
public class TaskArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 获取任务奖励信息
		s.handle("app/task/getTaskInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("uId");
				JSONObject reply = Json.ok("");
				reply.put("integral", String.valueOf(MallArea.balance(server, shopId)));
				reply.put("isSign", doneToday(shopId, "sign", "") ? "1" : "0");
				return reply;
			}
		});
		// 每日签到
		s.handle("app/task/insertTaskSign.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject reply = reward(request.param("uId"), "sign", "", "已签到，请明天再来！");
				if (reply.getIntValue("errCode") == 0) {
					reply.put("isSign", "1");
				}
				return reply;
			}
		});
		// 每日分享：sharetype 0朋友圈；1QQ空间；2新浪微博；3微信好友；4QQ
		s.handle("app/task/insertTaskShare.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return reward(request.param("uId"), "share", request.param("sharetype"), "今天已领取过该分享的积分");
			}
		});
	}

	/** Does the task once a day: adds its points to the shop's balance and answers the new balance. */
	private JSONObject reward(String shopId, String task, String sharetype, String doneMsg) {
		if (server.find("shops", "shopId", shopId) == null) {
			return Json.error(1, "商家不存在");
		}
		JSONObject reward = null;
		for (Object item : server.array("taskRewards")) {
			JSONObject candidate = (JSONObject) item;
			if (task.equals(candidate.getString("task")) && sharetype.equals(candidate.getString("sharetype"))) {
				reward = candidate;
				break;
			}
		}
		if (reward == null) {
			return Json.error(2, "没有这项任务");
		}
		if (doneToday(shopId, task, sharetype)) {
			return Json.error(3, doneMsg);
		}
		JSONObject record = new JSONObject(true);
		record.put("shopId", shopId);
		record.put("task", task);
		record.put("sharetype", sharetype);
		record.put("date", today());
		server.array("taskRecords").add(record);
		int integral = MallArea.balance(server, shopId) + reward.getIntValue("integral");
		MallArea.setBalance(server, shopId, integral);
		JSONObject reply = Json.ok("获得" + reward.getString("integral") + "积分");
		reply.put("integral", String.valueOf(integral));
		return reply;
	}

	private boolean doneToday(String shopId, String task, String sharetype) {
		for (Object item : server.array("taskRecords")) {
			JSONObject record = (JSONObject) item;
			if (shopId.equals(record.getString("shopId")) && task.equals(record.getString("task"))
					&& sharetype.equals(record.getString("sharetype")) && today().equals(record.getString("date"))) {
				return true;
			}
		}
		return false;
	}

	private static String today() {
		return MerchantServer.now().substring(0, 10);
	}
}
