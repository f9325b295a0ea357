/*
 * Turns a registration response string into a RegisterResponse. The errCode and msg values come
 * from the top-level JSON object. The same whole string is then mapped again onto RegisterInfo, so
 * shopId and isnormal must sit at the top level too.
 */
package com.zendemex.merchant.login.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;
import com.zendemex.merchant.login.bean.RegisterInfo;
import com.zendemex.merchant.login.response.RegisterResponse;

/**
 * 注册
 */
public class RegisterParser extends BaseParser<RegisterResponse> {

    @Override
    public RegisterResponse parse(String response) {
        RegisterResponse result = null;
        try {
            result = new RegisterResponse();
            // 先解析最外层数据
            JSONObject jsonObject = JSONObject.parseObject(response);
            result.code = jsonObject.getIntValue("errCode");// 获取返回码
            result.msg = jsonObject.getString("msg");

            result.registerInfo = JSON.parseObject(response, RegisterInfo.class);

        } catch (Exception e) {
            // The exception is only printed. Because the result object was created first, callers
            // get a non-null response holding whatever fields were set before the error.
            e.printStackTrace();
        }
        return result;
    }

}
