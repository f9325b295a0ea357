/*
 * Turns a shop-info response string into a ShopInfoResponse. It reads errCode and msg from the
 * top-level JSON, then maps the same string onto ShopInfo, printing and swallowing any parse
 * error.
 */
package com.zendemex.merchant.login.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.login.response.ShopInfoResponse;

public class ShopInfoParser extends BaseParser<ShopInfoResponse> {

    @Override
    public ShopInfoResponse parse(String response) {
        ShopInfoResponse result = null;
        try {
            result = new ShopInfoResponse();
            JSONObject jsonObject = JSONObject.parseObject(response);
            result.code = jsonObject.getIntValue("errCode");// 获取返回码
            result.msg = jsonObject.getString("msg");

            // Maps the entire response rather than a nested object, so ShopInfo fields must sit
            // beside errCode and msg.
            result.shopInfo = JSON.parseObject(response, ShopInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
