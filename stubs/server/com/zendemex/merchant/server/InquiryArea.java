package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Customers' price inquiries and the shops' offers. State keys: "inquiries" (carpriceId, merchantId,
 * the asking customer uId, name, sex, photo, telephone, moveValidate, driveValidate, and the car asked
 * for: cartTypeName, carName, carcolor, image, guideprice, cartCarId, cartSubId, buyTime, buyType,
 * cardAddress, otherDemand, createTime) and "offers" (carpriceId, sId, bareCar, content, useTime, star,
 * offerTime): one offer per inquiry and shop. Image values "images/..." are files of stubs/server.
 */
public class InquiryArea implements Area {

	/** The inquiry's fields of a list row. */
	private static final String[] INQUIRY_FIELDS = { "carpriceId", "uId", "name", "sex", "photo", "telephone",
			"moveValidate", "driveValidate", "buyTime", "buyType", "cardAddress", "otherDemand", "cartTypeName",
			"carName", "carcolor", "image", "guideprice", "cartCarId", "cartSubId", "createTime" };

	/** The shop's offer fields of a quoted row. */
	private static final String[] OFFER_FIELDS = { "bareCar", "content", "useTime", "offerTime", "star" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 询价列表: state "0" not yet quoted by this shop, "1" quoted by it
		s.handle("app/inquiry/selectOfferList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				final boolean quoted = "1".equals(request.param("state"));
				String sId = request.param("sId");
				JSONArray rows = new JSONArray();
				for (Object item : server.array("inquiries")) {
					JSONObject inquiry = (JSONObject) item;
					if (!request.param("merchantId").equals(inquiry.getString("merchantId"))) {
						continue;
					}
					JSONObject offer = offer(inquiry.getString("carpriceId"), sId);
					if ((offer != null) == quoted) {
						rows.add(row(inquiry, offer));
					}
				}
				// Newest first: inquiries by when they were asked, offers by when they were made.
				final String time = quoted ? "offerTime" : "createTime";
				Collections.sort(rows, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						return ((JSONObject) b).getString(time).compareTo(((JSONObject) a).getString(time));
					}
				});
				JSONObject reply = Json.ok("");
				reply.put("list", Json.page(rows, request));
				return reply;
			}
		});
		// 商家提交报价
		s.handle("app/inquiry/insertOffer.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String carpriceId = request.param("carpriceId");
				String sId = request.param("sId");
				JSONObject shop = server.find("shops", "shopId", sId);
				JSONObject inquiry = server.find("inquiries", "carpriceId", carpriceId);
				if (shop == null || inquiry == null
						|| !inquiry.getString("merchantId").equals(shop.getString("merchantId"))) {
					return Json.error(1, "询价不存在");
				}
				if (offer(carpriceId, sId) != null) {
					return Json.error(2, "您已对该询价报过价");
				}
				if (price(request.param("bareCar")) == null) {
					return Json.error(3, "报价格式不正确");
				}
				JSONObject offer = new JSONObject(true);
				offer.put("carpriceId", carpriceId);
				offer.put("sId", sId);
				for (String field : new String[] { "bareCar", "content", "useTime", "star" }) {
					offer.put(field, request.param(field));
				}
				offer.put("offerTime", MerchantServer.now());
				server.array("offers").add(offer);
				return Json.ok("报价成功");
			}
		});
		// 设置用户星级
		s.handle("app/inquiry/updateUserStar.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject offer = offer(request.param("carpriceId"), request.param("sId"));
				if (offer == null) {
					return Json.error(1, "您还没有对该询价报价");
				}
				offer.put("star", request.param("star"));
				return Json.ok("");
			}
		});
	}

	/** The offer of that shop on that inquiry, or null. */
	private JSONObject offer(String carpriceId, String sId) {
		for (Object item : server.array("offers")) {
			JSONObject offer = (JSONObject) item;
			if (carpriceId.equals(offer.getString("carpriceId")) && sId.equals(offer.getString("sId"))) {
				return offer;
			}
		}
		return null;
	}

	/** A list row: the inquiry, the lowest price offered on it so far ("" if none) and this shop's offer. */
	private JSONObject row(JSONObject inquiry, JSONObject offer) {
		JSONObject row = new JSONObject(true);
		for (String field : INQUIRY_FIELDS) {
			String value = inquiry.getString(field);
			row.put(field, value == null ? "" : value);
		}
		row.put("photo", server.fileUrl(row.getString("photo")));
		row.put("image", server.fileUrl(row.getString("image")));
		BigDecimal lowest = null;
		for (Object item : server.array("offers")) {
			JSONObject other = (JSONObject) item;
			BigDecimal price = price(other.getString("bareCar"));
			if (row.getString("carpriceId").equals(other.getString("carpriceId")) && price != null
					&& (lowest == null || price.compareTo(lowest) < 0)) {
				lowest = price;
			}
		}
		row.put("price", lowest == null ? "" : lowest.toPlainString());
		for (String field : OFFER_FIELDS) {
			String value = offer == null ? null : offer.getString(field);
			row.put(field, value == null ? "" : value);
		}
		return row;
	}

	/** The price in 万元, or null when the text is no number. */
	private static BigDecimal price(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
