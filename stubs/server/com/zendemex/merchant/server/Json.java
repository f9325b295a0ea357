package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Reply helpers shared by the areas.
 */
public class Json {

	/** {errCode:0, msg} — put the payload into it. */
	public static JSONObject ok(String msg) {
		return error(0, msg);
	}

	/** {errCode, msg}; a non-zero errCode is a refusal the app shows as a toast. */
	public static JSONObject error(int errCode, String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("errCode", errCode);
		reply.put("msg", msg);
		return reply;
	}

	/** Page pageIndex (1-based) of pageSize items of the array; empty past the end. */
	public static JSONArray page(JSONArray all, int pageIndex, int pageSize) {
		JSONArray page = new JSONArray();
		if (pageIndex < 1 || pageSize < 1) {
			return page;
		}
		long from = (long) (pageIndex - 1) * pageSize;
		for (long i = from; i < all.size() && i < from + pageSize; i++) {
			page.add(all.get((int) i));
		}
		return page;
	}

	/** The page the request asks for with its pageIndex and pageSize (default 1 and 10). */
	public static JSONArray page(JSONArray all, ServerRequest request) {
		return page(all, request.intParam("pageIndex", 1), request.intParam("pageSize", 10));
	}
}
