package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Sale orders of the shops (state key "saleOrders": carspecialorderId, sId, type "0" special car /
 * "1" a sale the shop records, sstate, ustate, carspecialId, the customer uId, name, photo, sex,
 * telephone, moveValidate, driveValidate, and carName, title, cartCarId, carMoney, payMoney, buyCity,
 * buyTime, buyType, getCarName, getCarAddress, orderNum, createTime, invoiceImage).
 * sstate: 1 the shop has to confirm, 2 waits for the customer, 3 confirmed (in review), 4 review
 * passed, 5 review failed, -1 cancelled by the customer, -2 cancel requested.
 */
public class SaleArea implements Area {

	/** The fields of the order detail (the app's SaleCarInfo), always sent ("" when unset). */
	static final String[] ORDER_FIELDS = { "carspecialorderId", "carspecialId", "type", "sstate", "ustate", "uId", "name",
			"photo", "sex", "telephone", "carName", "title", "carMoney", "payMoney", "buyCity", "buyTime", "buyType",
			"getCarName", "getCarAddress", "orderNum", "createTime", "invoiceImage", "moveValidate", "driveValidate" };

	/** The customer's fields an order carries. */
	private static final String[] CUSTOMER_FIELDS = { "uId", "name", "photo", "sex", "moveValidate", "driveValidate" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 销售记录
		s.handle("app/sale/getSaleRecords.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray mine = new JSONArray();
				for (Object item : server.array("saleOrders")) {
					if (request.param("sId").equals(((JSONObject) item).getString("sId"))) {
						mine.add(item);
					}
				}
				// 最新的订单在前
				Collections.sort(mine, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						return ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime"));
					}
				});
				JSONArray list = new JSONArray();
				for (Object item : Json.page(mine, request)) {
					JSONObject order = (JSONObject) item;
					JSONObject row = new JSONObject(true);
					row.put("carspecialorderId", order.getString("carspecialorderId"));
					// The row names the car as the shop entered it ("name" of addShopSpecialOrder).
					row.put("name", order.getString("carName"));
					for (String field : new String[] { "type", "title", "orderNum", "sstate", "createTime" }) {
						row.put(field, order.getString(field));
					}
					list.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
		// 获取销售相关信息
		s.handle("app/sale/getSaleInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject order = server.find("saleOrders", "carspecialorderId", request.param("carspecialorderId"));
				if (order == null) {
					return Json.error(1, "订单不存在");
				}
				JSONObject reply = Json.ok("");
				for (String field : ORDER_FIELDS) {
					String value = order.getString(field);
					reply.put(field, value == null ? "" : value);
				}
				reply.put("photo", server.fileUrl(reply.getString("photo")));
				reply.put("invoiceImage", server.fileUrl(reply.getString("invoiceImage")));
				return reply;
			}
		});
		// 添加成交记录: the shop records a sale with its invoice; the customer then confirms it (state 2)
		s.handle("app/sale/addShopSpecialOrder.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("sId"));
				if (shop == null) {
					return Json.error(1, "商家不存在");
				}
				if (server.find("carVersions", "cartCarId", request.param("cartCarId")) == null) {
					return Json.error(2, "车款不存在");
				}
				UploadedFile invoice = request.file("invoiceImage");
				if (invoice == null) {
					return Json.error(3, "请上传发票图片");
				}
				String telephone = request.param("telephone");
				JSONObject order = new JSONObject(true);
				String id = server.newId();
				order.put("carspecialorderId", id);
				order.put("sId", shop.getString("shopId"));
				order.put("type", "1");
				order.put("sstate", "2");
				order.put("ustate", "0");
				order.put("carspecialId", "");
				// A known customer is found by the telephone.
				JSONObject known = server.find("users", "telephone", telephone);
				for (String field : CUSTOMER_FIELDS) {
					order.put(field, known == null ? "" : known.getString(field));
				}
				order.put("telephone", telephone);
				order.put("carName", request.param("name"));
				for (String field : new String[] { "title", "cartCarId", "carMoney", "buyCity", "buyTime", "buyType",
						"getCarName", "getCarAddress" }) {
					order.put(field, request.param(field));
				}
				order.put("payMoney", "");
				order.put("orderNum", "SC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
				order.put("createTime", MerchantServer.now());
				order.put("invoiceImage", server.saveUpload(invoice));
				server.array("saleOrders").add(order);
				return Json.ok("添加成功");
			}
		});
		// 确认提车: the shop confirms an order it has to confirm with buy time, type and invoice
		s.handle("app/sale/updateSpecialOrderInvoice.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject order = server.find("saleOrders", "carspecialorderId", request.param("carspecialorderId"));
				if (order == null) {
					return Json.error(1, "订单不存在");
				}
				if (!"1".equals(order.getString("sstate"))) {
					return Json.error(2, "该订单已确认");
				}
				UploadedFile invoice = request.file("invoiceImage");
				if (invoice == null) {
					return Json.error(3, "请上传发票图片");
				}
				order.put("buyTime", request.param("buyTime"));
				order.put("buyType", request.param("buyType"));
				order.put("invoiceImage", server.saveUpload(invoice));
				order.put("sstate", "2");
				JSONObject reply = Json.ok("确认成功");
				for (String field : new String[] { "carspecialorderId", "sstate", "ustate", "buyTime", "buyType", "invoiceImage" }) {
					reply.put(field, order.getString(field));
				}
				return reply;
			}
		});
	}
}
