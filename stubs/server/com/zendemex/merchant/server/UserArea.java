package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * The customers (state key "users"): uId, the profile (name, sex "0" male / "1" female, photo, bigphoto,
 * telephone, sign, city, hobby, driveAge), isnormal, driveValidate (licence: "-1" none, "0" in review, "1"
 * verified, "2" refused) and moveValidate with their images driveImage and moveImage, myCode, yourCode,
 * integral, and wantcar (the models they want: wantcarId, cartTypeId, cartTypeName, cartTypeimage). Image
 * values "images/..." are files of stubs/server.
 */
public class UserArea implements Area {

	private static final String[] USER_FIELDS = { "uId", "name", "sex", "telephone", "sign", "city",
			"isnormal", "driveValidate", "moveValidate", "driveAge", "hobby", "myCode", "yourCode", "integral" };

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 获取用户资料
		s.handle("app/user/getUserInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject user = server.find("users", "uId", request.param("id"));
				if (user == null) {
					return Json.error(1, "用户不存在");
				}
				JSONObject reply = DriveArea.copy(user, USER_FIELDS, Json.ok(""));
				for (String image : new String[] { "photo", "bigphoto", "driveImage", "moveImage" }) {
					reply.put(image, server.fileUrl(user.getString(image)));
				}
				JSONArray wantcar = new JSONArray();
				for (Object item : user.getJSONArray("wantcar")) {
					JSONObject car = (JSONObject) ((JSONObject) item).clone();
					car.put("cartTypeimage", server.fileUrl(car.getString("cartTypeimage")));
					wantcar.add(car);
				}
				reply.put("wantcar", wantcar);
				return reply;
			}
		});
	}
}
