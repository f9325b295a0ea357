package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Comparator;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * The shop's own pages: profile update, password, feedback (state key "mineProblems": id, uId, content,
 * type, createTime), comments on the shop and on car models ("mineShopComments" keyed by sId,
 * "mineCarComments" keyed by cartTypeId: commentId, uId, name, sex, photo, score, content, createTime,
 * cardriveId) and the app's versions ("mineVersions": version, type, isMust, file, content; the file, a
 * path under stubs/server, is served as the download).
 */
public class MineArea implements Area {

	/** The fields of a comment row as the app's CommentInfo reads them. */
	private static final String[] COMMENT_FIELDS = { "commentId", "uId", "name", "sex", "photo", "score", "content",
			"createTime", "cardriveId" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		for (Object item : server.array("mineVersions")) {
			JSONObject version = (JSONObject) item;
			version.put("download", server.fileUrl(version.getString("file")));
		}
		// 修改个人信息
		s.handle("app/shop/updateShop.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("id"));
				if (shop == null) {
					return Json.error(1, "商家不存在");
				}
				ShopArea.storeProfile(server, shop, request);
				return ShopArea.shopReply(shop, "个人信息已保存");
			}
		});
		// 修改密码
		s.handle("app/shop/updateShopPassword.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("id"));
				if (shop == null) {
					return Json.error(1, "商家不存在");
				}
				if (!request.param("password").equals(shop.getString("password"))) {
					return Json.error(2, "旧密码错误");
				}
				shop.put("password", request.param("newpassword"));
				return Json.ok("密码修改成功");
			}
		});
		// 问题反馈
		s.handle("app/common/saveProblem.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				if (request.param("content").trim().isEmpty()) {
					return Json.error(1, "反馈内容不能为空");
				}
				JSONObject problem = new JSONObject(true);
				problem.put("id", server.newId());
				problem.put("uId", request.param("uId"));
				problem.put("content", request.param("content"));
				problem.put("type", request.param("type"));
				problem.put("createTime", MerchantServer.now());
				server.array("mineProblems").add(problem);
				return Json.ok("感谢您的反馈");
			}
		});
		// 店铺评价
		s.handle("app/comment/getCommentToShop.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return comments("mineShopComments", "sId", request.param("sId"), request);
			}
		});
		// 车辆评价
		s.handle("app/comment/getCommentToCar.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return comments("mineCarComments", "cartTypeId", request.param("cartTypeId"), request);
			}
		});
		// 最新版本
		s.handle("app/common/getMaxVersion.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject newest = null;
				for (Object item : server.array("mineVersions")) {
					JSONObject version = (JSONObject) item;
					if (request.param("type").equals(version.getString("type"))
							&& (newest == null || version.getIntValue("version") > newest.getIntValue("version"))) {
						newest = version;
					}
				}
				JSONObject reply = Json.ok("");
				reply.put("version", newest == null ? 0 : newest.getIntValue("version"));
				for (String field : new String[] { "isMust", "download", "content" }) {
					reply.put(field, newest == null ? "" : newest.getString(field));
				}
				return reply;
			}
		});
	}

	/**
	 * The page asked for of the comments whose field equals value, newest first, with avgScore: the
	 * rounded average score of all of them as an integer string ("0" when there is none).
	 */
	private JSONObject comments(String key, String field, String value, ServerRequest request) {
		JSONArray all = new JSONArray();
		int total = 0;
		for (Object item : server.array(key)) {
			JSONObject comment = (JSONObject) item;
			if (value.equals(comment.getString(field))) {
				all.add(comment);
				total += comment.getIntValue("score");
			}
		}
		Collections.sort(all, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				return ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime"));
			}
		});
		JSONArray list = new JSONArray();
		for (Object item : Json.page(all, request)) {
			JSONObject row = new JSONObject(true);
			for (String name : COMMENT_FIELDS) {
				String text = ((JSONObject) item).getString(name);
				row.put(name, text == null ? "" : text);
			}
			list.add(row);
		}
		JSONObject reply = Json.ok("");
		reply.put("avgScore", String.valueOf(all.isEmpty() ? 0 : Math.round((float) total / all.size())));
		reply.put("list", list);
		return reply;
	}
}
