package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Customers' test-drive requests and the drives shops give (state key "drives"): cardriveId, the asking
 * customer uId (profile in "users"), the car (cartTypeId, cartTypeName, AT_MT), where and how far
 * (address, lat, lon, length), the escort (drivegirlId, girlname), pushNum; the customer's state ustate
 * ("0" choosing among the shops that grabbed, "-2" cancelled, "1" chose sId), grabShopIds (the shops that
 * grabbed it), the chosen shop's stage sstate ("1" send the car, "2" car on its way, "3" driving, "4" to
 * rate, "5" customer comes to the shop, "6" done, "8" cancelled by the customer, "9" by the shop), orderNum,
 * the cancel reason code state and its text cancelcontent. Times are seeded as minutes from the server's
 * start (createMinutes, driveMinutes, inCarMinutes) and kept as createTime, driveTime, InCarTime.
 */
public class DriveArea implements Area {

	/** Minutes a request stays open for grabbing. */
	static final int GRAB_MINUTES = 30;

	/** The stages of the unfinished list (state "0"); the other stages are finished (state "1"). */
	static final List<String> UNFINISHED = Arrays.asList("1", "2", "3", "5");

	/** The request's own fields of a grab list row. */
	private static final String[] REQUEST_FIELDS = { "cardriveId", "drivegirlId", "uId", "ustate", "girlname",
			"address", "lon", "lat", "driveTime", "length", "cartTypeName", "pushNum", "cartTypeId", "AT_MT",
			"createTime" };

	/** The customer's fields the rows and the detail show. */
	private static final String[] USER_FIELDS = { "name", "photo", "sex", "driveValidate", "moveValidate" };

	/** The drive's fields of a test-drive list row. */
	private static final String[] DRIVE_FIELDS = { "cardriveId", "createTime", "drivegirlId", "AT_MT", "girlname",
			"driveTime", "address", "lat", "lon", "sstate", "cartTypeId", "cartTypeName", "orderNum" };

	/** The drive's fields of its detail, besides the customer's and the reviews. */
	private static final String[] DETAIL_FIELDS = { "state", "sstate", "ustate", "cardriveId", "drivegirlId", "AT_MT",
			"girlname", "uId", "address", "lat", "lon", "createTime", "driveTime", "length", "pushNum", "orderNum",
			"InCarTime", "cartTypeName", "cartTypeId", "cancelcontent" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		seedTimes(server.array("drives"), "createMinutes", "createTime");
		seedTimes(server.array("drives"), "driveMinutes", "driveTime");
		seedTimes(server.array("drives"), "inCarMinutes", "InCarTime");
		// 抢单列表: type "0" requests this shop may still grab, "1" those it grabbed
		s.handle("app/drive/getDriveList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("id");
				boolean grabbed = "1".equals(request.param("type"));
				JSONArray rows = new JSONArray();
				for (Object item : server.array("drives")) {
					JSONObject drive = (JSONObject) item;
					boolean mine = drive.getJSONArray("grabShopIds").contains(shopId);
					if (grabbed ? mine : !mine && "0".equals(drive.getString("ustate"))) {
						rows.add(requestRow(drive, shopId));
					}
				}
				return listReply(rows, "createTime", true, request);
			}
		});
		// 商家抢单
		s.handle("app/drive/insertFightDrive.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("id");
				JSONObject drive = server.find("drives", "cardriveId", request.param("cardriveId"));
				if (drive == null || server.find("shops", "shopId", shopId) == null) {
					return Json.error(1, "试驾需求不存在");
				}
				if (!"0".equals(drive.getString("ustate"))) {
					return Json.error(2, "用户已不再等待抢单");
				}
				if (drive.getJSONArray("grabShopIds").contains(shopId)) {
					return Json.error(3, "您已抢过这一单");
				}
				if (parse(drive.getString("createTime")).getTime() + GRAB_MINUTES * 60000L < System.currentTimeMillis()) {
					return Json.error(4, "已超过抢单时间");
				}
				drive.getJSONArray("grabShopIds").add(shopId);
				return Json.ok("抢单成功，请等待用户选择");
			}
		});
		// 待试驾列表: state "0" unfinished, "1" finished
		s.handle("app/drive/getShopDriveList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				boolean finished = "1".equals(request.param("state"));
				JSONArray rows = new JSONArray();
				for (Object item : server.array("drives")) {
					JSONObject drive = (JSONObject) item;
					if (request.param("id").equals(drive.getString("sId"))
							&& UNFINISHED.contains(drive.getString("sstate")) != finished) {
						JSONObject row = copy(drive, DRIVE_FIELDS, new JSONObject(true));
						row.put("typeTime", typeTime(drive.getString("driveTime")));
						rows.add(row);
					}
				}
				// By drive time, so the rows of one day (typeTime) are next to each other.
				return listReply(rows, "driveTime", finished, request);
			}
		});
		// 获取试驾详情
		s.handle("app/drive/getShopDriveInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject drive = shopDrive(request.param("cardriveId"), request.param("id"));
				if (drive == null) {
					return Json.error(1, "试驾单不存在");
				}
				JSONObject reply = Json.ok("");
				reply.put("serverTime", MerchantServer.now());
				copy(drive, DETAIL_FIELDS, reply);
				JSONObject user = server.find("users", "uId", drive.getString("uId"));
				copy(user, USER_FIELDS, reply);
				reply.put("photo", server.fileUrl(user.getString("photo")));
				reply.put("telephone", user.getString("telephone"));
				for (String toType : new String[] { "user", "shop", "car" }) {
					JSONObject comment = CommentArea.comment(server, drive.getString("cardriveId"), toType);
					reply.put(toType + "score", comment == null ? "" : comment.getString("score"));
					reply.put(toType + "content", comment == null ? "" : comment.getString("content"));
				}
				return reply;
			}
		});
		// 修改试驾状态: the drive moves on from the stage it is in
		s.handle("app/drive/updateDriveState.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject drive = server.find("drives", "cardriveId", request.param("cardriveId"));
				if (drive == null) {
					return Json.error(1, "试驾单不存在");
				}
				String sstate = drive.getString("sstate");
				if ("1".equals(sstate)) {
					drive.put("sstate", "2");
				} else if ("2".equals(sstate) || "5".equals(sstate)) {
					drive.put("sstate", "3");
					drive.put("InCarTime", MerchantServer.now());
				} else if ("4".equals(sstate) && CommentArea.comment(server, drive.getString("cardriveId"), "user") != null) {
					drive.put("sstate", "6");
				} else if ("4".equals(sstate)) {
					return Json.error(2, "请先评价用户");
				} else if ("8".equals(sstate) || "9".equals(sstate)) {
					// cancelled meanwhile: the drive stays cancelled, and the answer names that state
				} else {
					return Json.error(3, "试驾单当前状态不能修改");
				}
				JSONObject reply = copy(drive, new String[] { "sstate", "ustate" }, Json.ok(""));
				reply.put("giveCarTime", drive.getString("InCarTime"));
				return reply;
			}
		});
		// 业务员评论: the shop rates the customer once the drive is over
		s.handle("app/drive/insertCommentUser.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject drive = shopDrive(request.param("cardriveId"), request.param("sId"));
				if (drive == null || !drive.getString("uId").equals(request.param("uId"))) {
					return Json.error(1, "试驾单不存在");
				}
				if (!"4".equals(drive.getString("sstate")) || CommentArea.comment(server, drive.getString("cardriveId"), "user") != null) {
					return Json.error(2, "该试驾单不能评价");
				}
				JSONObject comment = new JSONObject(true);
				comment.put("commentId", server.newId());
				comment.put("cardriveId", drive.getString("cardriveId"));
				comment.put("toType", "user");
				comment.put("score", request.param("userscore"));
				comment.put("content", request.param("content"));
				comment.put("createTime", MerchantServer.now());
				server.array("comments").add(comment);
				JSONObject reply = copy(drive, new String[] { "state", "sstate" }, Json.ok("评价成功"));
				reply.put("content", comment.getString("content"));
				reply.put("userscore", comment.getString("score"));
				return reply;
			}
		});
		// 放弃试驾: the shop cancels a drive that has not ended, with a reason code and/or text
		s.handle("app/drive/updateShopCancelDrive.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject drive = shopDrive(request.param("cardriveId"), request.param("sId"));
				if (drive == null) {
					return Json.error(1, "试驾单不存在");
				}
				if (!UNFINISHED.contains(drive.getString("sstate"))) {
					return Json.error(2, "试驾单已结束，不能取消");
				}
				drive.put("sstate", "9");
				drive.put("state", request.param("state"));
				drive.put("cancelcontent", request.param("content"));
				return Json.ok("已取消试驾");
			}
		});
	}

	/** The drive of that id that the shop gives, or null. */
	private JSONObject shopDrive(String cardriveId, String shopId) {
		JSONObject drive = server.find("drives", "cardriveId", cardriveId);
		return drive != null && shopId.equals(drive.getString("sId")) ? drive : null;
	}

	/** A grab list row: the request, its customer, and whether the customer chose this shop. */
	private JSONObject requestRow(JSONObject drive, String shopId) {
		JSONObject row = copy(drive, REQUEST_FIELDS, new JSONObject(true));
		JSONObject user = server.find("users", "uId", drive.getString("uId"));
		copy(user, USER_FIELDS, row);
		row.put("photo", server.fileUrl(user.getString("photo")));
		row.put("isSelect", shopId.equals(drive.getString("sId")) ? "1" : "0");
		return row;
	}

	/** The rows sorted by a time field, one page of them as the list, with the server's time. */
	private static JSONObject listReply(JSONArray rows, String timeField, boolean descending, ServerRequest request) {
		sortBy(rows, timeField, descending);
		JSONObject reply = Json.ok("");
		reply.put("serverTime", MerchantServer.now());
		reply.put("list", Json.page(rows, request));
		return reply;
	}

	/** Copies the fields from one object to the other, "" for a missing one; returns the target. */
	static JSONObject copy(JSONObject from, String[] fields, JSONObject to) {
		for (String field : fields) {
			String value = from.getString(field);
			to.put(field, value == null ? "" : value);
		}
		return to;
	}

	/** Sorts the rows by a time field, newest first when descending. */
	static void sortBy(JSONArray rows, final String field, final boolean descending) {
		Collections.sort(rows, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				int order = ((JSONObject) a).getString(field).compareTo(((JSONObject) b).getString(field));
				return descending ? -order : order;
			}
		});
	}

	/** Sets each seeded item's time field to the time its minutes field (minutes from now) names. */
	static void seedTimes(JSONArray items, String minutesField, String timeField) {
		for (Object item : items) {
			JSONObject object = (JSONObject) item;
			object.put(timeField, minutesFromNow(object.getString(minutesField)));
		}
	}

	/** The time that many minutes from now, as the app writes times; "" for an empty value. */
	static String minutesFromNow(String minutes) {
		if (minutes == null || minutes.isEmpty()) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, Integer.parseInt(minutes));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}

	/** The list's day heading of a drive time: 昨天, 今天, 明天, or the date. */
	static String typeTime(String driveTime) {
		String day = driveTime.substring(0, 10);
		String[] names = { "昨天", "今天", "明天" };
		for (int offset = -1; offset <= 1; offset++) {
			if (day.equals(minutesFromNow(String.valueOf(offset * 24 * 60)).substring(0, 10))) {
				return names[offset + 1];
			}
		}
		return day;
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			throw new IllegalStateException(time, e);
		}
	}
}
