package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Shop accounts (state key "shops"): login, register and find-password codes, register, new password,
 * completing the profile. A shop keeps the ShopInfo fields plus "password" (the MD5 the app sends).
 */
public class ShopArea implements Area {

	/** The text fields of the app's ShopInfo, always sent ("" when unset). */
	static final String[] SHOP_FIELDS = { "shopId", "merchantId", "name", "photo", "bigphoto", "telephone", "isnormal",
			"shopValidate", "sex", "city", "cityNo", "driveAge", "hobby", "sign", "shopName", "address", "youCode",
			"myCode" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 登陆
		s.handle("app/shop/getLogin.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "telephone", request.param("telephone"));
				if (shop == null) {
					return Json.error(1, "该手机号尚未注册");
				}
				if (!request.param("password").equals(shop.getString("password"))) {
					return Json.error(2, "密码错误");
				}
				return shopReply(shop, "登录成功");
			}
		});
		// 注册验证码
		s.handle("app/shop/getRegisterCode.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String telephone = request.param("telephone");
				if (server.find("shops", "telephone", telephone) != null) {
					return Json.error(1, "该手机号已注册");
				}
				return Json.ok("验证码已发送至" + telephone + "：" + server.issueCode(telephone));
			}
		});
		// 商家找回密码验证码
		s.handle("app/shop/getFindCode.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String telephone = request.param("telephone");
				if (server.find("shops", "telephone", telephone) == null) {
					return Json.error(1, "该手机号尚未注册");
				}
				return Json.ok("验证码已发送至" + telephone + "：" + server.issueCode(telephone));
			}
		});
		// 注册
		s.handle("app/shop/updateRegister.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String telephone = request.param("telephone");
				if (server.find("shops", "telephone", telephone) != null) {
					return Json.error(1, "该手机号已注册");
				}
				if (!server.useCode(telephone, request.param("registerCode"))) {
					return Json.error(2, "验证码错误");
				}
				JSONObject shop = new JSONObject(true);
				for (String field : SHOP_FIELDS) {
					shop.put(field, "");
				}
				shop.put("shopId", server.newId());
				shop.put("telephone", telephone);
				shop.put("password", request.param("password"));
				shop.put("isnormal", "-1");
				shop.put("shopValidate", "-1");
				shop.put("cartSub", new JSONArray());
				server.array("shops").add(shop);
				JSONObject reply = Json.ok("注册成功");
				reply.put("shopId", shop.getString("shopId"));
				reply.put("isnormal", shop.getString("isnormal"));
				return reply;
			}
		});
		// 忘记密码
		s.handle("app/shop/updateFindPassword.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String telephone = request.param("telephone");
				JSONObject shop = server.find("shops", "telephone", telephone);
				if (shop == null) {
					return Json.error(1, "该手机号尚未注册");
				}
				if (!server.useCode(telephone, request.param("findCode"))) {
					return Json.error(2, "验证码错误");
				}
				shop.put("password", request.param("password"));
				return Json.ok("密码已重置，请重新登录");
			}
		});
		// 完善信息
		s.handle("app/shop/updateCompleteShop.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("id"));
				if (shop == null) {
					return Json.error(1, "商家不存在");
				}
				storeProfile(server, shop, request);
				shop.put("isnormal", "0");
				return shopReply(shop, "资料已完善");
			}
		});
	}

	/** Stores the profile fields of the request and its photo (an empty photo part keeps the photo the shop has). */
	static void storeProfile(MerchantServer server, JSONObject shop, ServerRequest request) {
		UploadedFile photo = request.file("photo");
		if (photo != null) {
			String url = server.saveUpload(photo);
			shop.put("photo", url);
			shop.put("bigphoto", url);
		}
		for (String field : new String[] { "name", "sex", "city", "driveAge", "hobby", "sign" }) {
			shop.put(field, request.param(field));
		}
	}

	/** {errCode:0, msg} with the shop's ShopInfo fields at the top level (no password). */
	static JSONObject shopReply(JSONObject shop, String msg) {
		JSONObject reply = Json.ok(msg);
		for (String field : SHOP_FIELDS) {
			String value = shop.getString(field);
			reply.put(field, value == null ? "" : value);
		}
		JSONArray cartSub = shop.getJSONArray("cartSub");
		reply.put("cartSub", cartSub == null ? new JSONArray() : cartSub);
		return reply;
	}
}
