package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Common paths: system notifications (state key "notifications": id, shopId, title, content, state,
 * createTime).
 */
public class CommonArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 系统通知
		s.handle("app/common/getSystemNotification.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray mine = new JSONArray();
				for (Object item : server.array("notifications")) {
					if (request.param("uId").equals(((JSONObject) item).getString("shopId"))) {
						mine.add(item);
					}
				}
				// Page 1 holds the newest; the app puts each older page above the rows it shows (chat
				// style), so every page is sent oldest first.
				Collections.sort(mine, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						return ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime"));
					}
				});
				JSONArray page = Json.page(mine, request);
				Collections.reverse(page);
				JSONArray list = new JSONArray();
				for (Object item : page) {
					JSONObject notification = (JSONObject) item;
					JSONObject row = new JSONObject(true);
					for (String field : new String[] { "id", "title", "content", "state", "createTime" }) {
						String value = notification.getString(field);
						row.put(field, value == null ? "" : value);
					}
					list.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
	}
}
