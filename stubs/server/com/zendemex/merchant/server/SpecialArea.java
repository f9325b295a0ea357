package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * Special-price cars (state key "specialCars": carspecialId, name, num, title, price, bareCar,
 * payment, lookNum, city, startTime, endTime, getCarName, getCarAddress, configure, instruction,
 * saleTelephone, saleNum, merchantId, sId, cartId and list of {image}).
 */
public class SpecialArea implements Area {

	/** The text fields of the app's SpecialCarInfo, always sent ("" when unset). */
	static final String[] SPECIAL_FIELDS = { "carspecialId", "name", "num", "title", "price", "bareCar", "payment",
			"lookNum", "city", "startTime", "endTime", "getCarName", "getCarAddress", "configure", "instruction",
			"saleTelephone", "saleNum", "merchantId", "sId", "cartId" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 特价车详情
		s.handle("app/special/getSpecialInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject car = server.find("specialCars", "carspecialId", request.param("carspecialId"));
				if (car == null) {
					return Json.error(1, "特价车不存在");
				}
				JSONObject reply = Json.ok("");
				for (String field : SPECIAL_FIELDS) {
					String value = car.getString(field);
					reply.put(field, value == null ? "" : value);
				}
				JSONArray list = new JSONArray();
				JSONArray images = car.getJSONArray("list");
				if (images != null) {
					for (Object item : images) {
						JSONObject image = new JSONObject(true);
						image.put("image", server.fileUrl(((JSONObject) item).getString("image")));
						list.add(image);
					}
				}
				reply.put("list", list);
				return reply;
			}
		});
	}
}
