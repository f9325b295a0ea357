package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Reviews given after a test drive (state key "comments"): commentId, cardriveId (the drive in
 * "drives"), toType ("user": the shop on the customer, "shop": the customer on the shop, "car": the
 * customer on the car model), score (0..5), content; seeded with createMinutes (minutes from the
 * server's start), kept as createTime. Each list filters the reviews of one toType by a field of their
 * drive (commentList).
 */
public class CommentArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		DriveArea.seedTimes(server.array("comments"), "createMinutes", "createTime");
		// 用户评论列表: what shops said about the customer
		s.handle("app/comment/getCommentToUser.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return commentList(request, "user", "uId", request.param("uId"));
			}
		});
	}

	/**
	 * One page of the reviews of that toType whose drive's field has the value, newest first, each with
	 * its writer's name, sex and photo (the shop for "user", else the customer), and avgScore, the
	 * rounded average of all of them ("0" when there are none).
	 */
	JSONObject commentList(ServerRequest request, String toType, String driveField, String value) {
		JSONArray rows = new JSONArray();
		int total = 0;
		for (Object item : server.array("comments")) {
			JSONObject comment = (JSONObject) item;
			JSONObject drive = server.find("drives", "cardriveId", comment.getString("cardriveId"));
			if (!toType.equals(comment.getString("toType")) || !value.equals(drive.getString(driveField))) {
				continue;
			}
			JSONObject writer = "user".equals(toType) ? server.find("shops", "shopId", drive.getString("sId"))
					: server.find("users", "uId", drive.getString("uId"));
			JSONObject row = DriveArea.copy(comment, new String[] { "commentId", "score", "content", "createTime", "cardriveId" },
					new JSONObject(true));
			DriveArea.copy(writer, new String[] { "name", "sex" }, row);
			row.put("uId", drive.getString("uId"));
			row.put("photo", server.fileUrl(writer.getString("photo")));
			rows.add(row);
			total += Integer.parseInt(comment.getString("score"));
		}
		DriveArea.sortBy(rows, "createTime", true);
		JSONObject reply = Json.ok("");
		reply.put("avgScore", rows.isEmpty() ? "0" : String.valueOf(Math.round((float) total / rows.size())));
		reply.put("list", Json.page(rows, request));
		return reply;
	}

	/** The review of that toType on the drive, or null. */
	static JSONObject comment(MerchantServer server, String cardriveId, String toType) {
		for (Object item : server.array("comments")) {
			JSONObject comment = (JSONObject) item;
			if (cardriveId.equals(comment.getString("cardriveId")) && toType.equals(comment.getString("toType"))) {
				return comment;
			}
		}
		return null;
	}
}
