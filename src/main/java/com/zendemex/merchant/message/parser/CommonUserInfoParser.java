/*
 * Turns a user-profile JSON response into a CommonUserInfoResponse with the status code, the
 * message and a CommonUserInfo. The user fields are read one by one from the top-level object, and
 * the nested wantcar array is parsed into WantCar items. Any exception is logged and the response
 * object is still returned.
 */
package com.zendemex.merchant.message.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.message.bean.CommonUserInfo;
import com.zendemex.merchant.message.bean.WantCar;
import com.zendemex.merchant.message.response.CommonUserInfoResponse;
import com.zendemex.merchant.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：获取用户资料
 */
public class CommonUserInfoParser extends BaseParser<CommonUserInfoResponse> {
	@Override
	public CommonUserInfoResponse parse(String res) {
		CommonUserInfoResponse result = null;
		try {
			result = new CommonUserInfoResponse();
			JSONObject jsonObject = JSONObject.parseObject(res);
			result.code = jsonObject.getIntValue("errCode"); // 状态码
			result.msg = jsonObject.getString("msg"); // 返回消息

			// Each field is copied from the top-level key of the same name, and a missing key
			// leaves it null.
			CommonUserInfo userInfo = new CommonUserInfo();
			userInfo.bigphoto = jsonObject.getString("bigphoto");
			userInfo.sex = jsonObject.getString("sex");
			userInfo.photo = jsonObject.getString("photo");
			userInfo.name = jsonObject.getString("name");
			userInfo.telephone = jsonObject.getString("telephone");
			userInfo.isnormal = jsonObject.getString("isnormal");
			userInfo.uId = jsonObject.getString("uId");
			userInfo.driveValidate = jsonObject.getString("driveValidate");
			userInfo.moveValidate = jsonObject.getString("moveValidate");
			userInfo.sign = jsonObject.getString("sign");
			userInfo.hobby = jsonObject.getString("hobby");
			userInfo.driveAge = jsonObject.getString("driveAge");
			userInfo.city = jsonObject.getString("city");
			userInfo.myCode = jsonObject.getString("myCode");
			userInfo.yourCode = jsonObject.getString("yourCode");
			userInfo.integral = jsonObject.getString("integral");
			userInfo.driveImage = jsonObject.getString("driveImage");
			userInfo.moveImage = jsonObject.getString("moveImage");

			List<WantCar> wantCars = null;
			// An absent or empty wantcar value yields an empty list instead of null, so callers
			// can iterate without a check. Otherwise the string is parsed as an array of WantCar.
			if (StringUtil.isNullOrEmpty(jsonObject.getString("wantcar"))) {
				wantCars = new ArrayList<WantCar>();
			} else {
				wantCars = JSON.parseArray(jsonObject.getString("wantcar"), WantCar.class);
			}
			userInfo.wantcar = wantCars;

			// userInfo is attached only after every step above succeeds. If any step throws, the
			// response comes back with whatever code and msg were set but no commonUserInfo.
			result.commonUserInfo = userInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
