package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;


/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * The points mall and its banners. State keys: "ads" (adId, type, image, url, iosclass, androidclass,
 * extras), "mallTypes" (malltypeId, image, name), "mallGoods" (the app's goods fields plus malltypeId and
 * hot "1"), "mallOrders" (mallorderId, shopId, mallgoodsId, username, address, telephone, state,
 * createTime) and "shopPoints" (shopId, integral: the shop's points balance, spent here and earned in
 * TaskArea). An image is a path under stubs/server ("images/x.png") and a url a page name of stubs/server/pages/
 * (or empty); both are answered as absolute URLs.
 */
public class MallArea implements Area {

	/** The goods fields of the app's HotGoodesInfo, PointsMallListInfo, CreditDetailsInfo and MyCouponsInfo. */
	static final String[] GOODS_FIELDS = { "mallgoodsId", "image", "name", "instruction", "content", "integral",
			"fromTime", "toTime", "money", "goodsType", "num" };

	private MerchantServer server;


	@Override
	public void register(MerchantServer s) {
		server = s;
		// 轮播图
		s.handle("app/common/selectAd.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray list = new JSONArray();
				for (Object item : server.array("ads")) {
					JSONObject ad = (JSONObject) item;
					if (request.param("type").equals(ad.getString("type"))) {
						JSONObject row = new JSONObject(true);
						row.put("image", server.fileUrl(ad.getString("image")));
						String url = ad.getString("url");
						row.put("url", url == null || url.isEmpty() ? "" : server.baseUrl() + url);
						for (String field : new String[] { "iosclass", "androidclass", "extras" }) {
							row.put(field, text(ad, field));
						}
						list.add(row);
					}
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
		// 周边商城
		s.handle("app/mall/getMallList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray types = new JSONArray();
				for (Object item : server.array("mallTypes")) {
					JSONObject type = (JSONObject) item;
					JSONObject row = new JSONObject(true);
					row.put("malltypeId", text(type, "malltypeId"));
					row.put("image", server.fileUrl(type.getString("image")));
					row.put("name", text(type, "name"));
					types.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("integral", String.valueOf(balance(server, request.param("uId"))));
				reply.put("mallType", types);
				reply.put("hotGoodsList", goodsPage("hot", "1", request));
				return reply;
			}
		});
		// 获取商品列表
		s.handle("app/mall/getGoodsByMallType.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject reply = Json.ok("");
				reply.put("goodsList", goodsPage("malltypeId", request.param("malltypeId"), request));
				return reply;
			}
		});
		// 商品详情
		s.handle("app/mall/getGoodsByGoodsId.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject goods = server.find("mallGoods", "mallgoodsId", request.param("mallgoodsId"));
				if (goods == null) {
					return Json.error(1, "商品不存在");
				}
				return putGoods(Json.ok(""), goods);
			}
		});
		// 商品兑换
		s.handle("app/mall/insertGoodsOrder.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("uId");
				if (server.find("shops", "shopId", shopId) == null) {
					return Json.error(1, "商家不存在");
				}
				JSONObject goods = server.find("mallGoods", "mallgoodsId", request.param("mallgoodsId"));
				if (goods == null) {
					return Json.error(2, "商品不存在");
				}
				int num = goods.getIntValue("num");
				if (num <= 0) {
					return Json.error(3, "该商品已兑换完");
				}
				int cost = goods.getIntValue("integral");
				int balance = balance(server, shopId);
				if (balance < cost) {
					return Json.error(4, "您的积分余额不足，请先获取积分吧！");
				}
				setBalance(server, shopId, balance - cost);
				goods.put("num", String.valueOf(num - 1));
				JSONObject order = new JSONObject(true);
				order.put("mallorderId", server.newId());
				order.put("shopId", shopId);
				order.put("mallgoodsId", goods.getString("mallgoodsId"));
				order.put("username", request.param("name"));
				order.put("address", request.param("address"));
				order.put("telephone", request.param("telephone"));
				// 1 未使用
				order.put("state", "1");
				order.put("createTime", MerchantServer.now());
				server.array("mallOrders").add(order);
				return Json.ok("兑换成功");
			}
		});
		// 兑换记录：最新的在前
		s.handle("app/mall/getMallOrderList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray mine = new JSONArray();
				JSONArray orders = server.array("mallOrders");
				for (int i = orders.size() - 1; i >= 0; i--) {
					JSONObject order = orders.getJSONObject(i);
					if (request.param("uId").equals(order.getString("shopId"))) {
						mine.add(order);
					}
				}
				JSONArray list = new JSONArray();
				for (Object item : Json.page(mine, request)) {
					JSONObject order = (JSONObject) item;
					JSONObject row = putGoods(new JSONObject(true),
							server.find("mallGoods", "mallgoodsId", order.getString("mallgoodsId")));
					for (String field : new String[] { "address", "telephone", "username", "state", "createTime" }) {
						row.put(field, text(order, field));
					}
					list.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("mallorder", list);
				return reply;
			}
		});
	}

	/** The page the request asks for of the goods whose field has that value. */
	private JSONArray goodsPage(String field, String value, ServerRequest request) {
		JSONArray matching = new JSONArray();
		for (Object item : server.array("mallGoods")) {
			if (value.equals(((JSONObject) item).getString(field))) {
				matching.add(item);
			}
		}
		JSONArray page = new JSONArray();
		for (Object item : Json.page(matching, request)) {
			page.add(putGoods(new JSONObject(true), (JSONObject) item));
		}
		return page;
	}

	/** Puts the goods fields into the object ("" when unset, the image as its URL) and returns it. */
	private JSONObject putGoods(JSONObject into, JSONObject goods) {
		for (String field : GOODS_FIELDS) {
			into.put(field, text(goods, field));
		}
		into.put("image", server.fileUrl(goods.getString("image")));
		return into;
	}

	private static String text(JSONObject object, String field) {
		String value = object.getString(field);
		return value == null ? "" : value;
	}

	/** The shop's points balance (0 when it has none yet). */
	static int balance(MerchantServer server, String shopId) {
		JSONObject points = server.find("shopPoints", "shopId", shopId);
		return points == null ? 0 : points.getIntValue("integral");
	}

	static void setBalance(MerchantServer server, String shopId, int integral) {
		JSONObject points = server.find("shopPoints", "shopId", shopId);
		if (points == null) {
			points = new JSONObject(true);
			points.put("shopId", shopId);
			server.array("shopPoints").add(points);
		}
		points.put("integral", String.valueOf(integral));
	}
}
