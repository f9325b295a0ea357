package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * A shop's authentication with a 4S dealer: the dealers ("authMerchants": merchantId, code — the ID the
 * dealer gives its staff — shopName, address, telephone) and each shop's submission ("authValidations":
 * shopId, merchantId, brief, shopImage, shopFail — the reviewer's reason when refused — createTime). The
 * review itself is done outside the app; its result reaches the app as push 403.
 */
public class AuthArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		for (Object item : server.array("authValidations")) {
			JSONObject validation = (JSONObject) item;
			String image = validation.getString("shopImage");
			if (image != null && !image.startsWith("http")) {
				validation.put("shopImage", server.fileUrl(image));
			}
		}
		// 根据认证ID查4S店
		s.handle("app/shop/selectMerchantById.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject merchant = server.find("authMerchants", "code", request.param("code").trim());
				if (merchant == null) {
					return Json.error(1, "认证ID不存在，请向4S店核实");
				}
				return merchantReply(merchant);
			}
		});
		// 提交认证资料
		s.handle("app/shop/updateShopWorkImage.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("id"));
				if (shop == null) {
					return Json.error(1, "商家不存在");
				}
				if (server.find("authMerchants", "merchantId", request.param("merchantId")) == null) {
					return Json.error(2, "4S店不存在");
				}
				UploadedFile image = request.file("shopImage");
				if (image == null) {
					return Json.error(3, "请上传门店照片");
				}
				JSONObject validation = server.find("authValidations", "shopId", shop.getString("shopId"));
				if (validation == null) {
					validation = new JSONObject(true);
					validation.put("shopId", shop.getString("shopId"));
					server.array("authValidations").add(validation);
				}
				validation.put("merchantId", Integer.parseInt(request.param("merchantId")));
				validation.put("brief", request.param("brief"));
				validation.put("shopImage", server.saveUpload(image));
				validation.put("shopFail", "");
				validation.put("createTime", MerchantServer.now());
				shop.put("shopValidate", "0");
				return Json.ok("认证资料已提交，请等待审核");
			}
		});
		// 认证资料
		s.handle("app/shop/getShopValidateInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject shop = server.find("shops", "shopId", request.param("id"));
				JSONObject validation = server.find("authValidations", "shopId", request.param("id"));
				if (shop == null || validation == null) {
					return Json.error(1, "尚未提交认证资料");
				}
				JSONObject reply = merchantReply(server.find("authMerchants", "merchantId", validation.getString("merchantId")));
				for (String field : new String[] { "brief", "shopImage", "shopFail" }) {
					String value = validation.getString(field);
					reply.put(field, value == null ? "" : value);
				}
				reply.put("shopValidate", shop.getString("shopValidate"));
				return reply;
			}
		});
	}

	/** {errCode:0} with the dealer's merchantId (an int) and its name, address and telephone. */
	private static JSONObject merchantReply(JSONObject merchant) {
		JSONObject reply = Json.ok("");
		reply.put("merchantId", merchant.getIntValue("merchantId"));
		for (String field : new String[] { "shopName", "address", "telephone" }) {
			reply.put(field, merchant.getString(field));
		}
		return reply;
	}
}
