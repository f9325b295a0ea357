/*
 * Builds a CarouselResponse by reading errCode and msg from the top-level JSON, then mapping the
 * list array onto CarouselInfo items. Errors are printed and swallowed.
 */
package com.zendemex.merchant.main;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.framework.parser.BaseParser;

/**
 * 解析
 */
public class CarouselParser extends BaseParser<CarouselResponse> {

    @Override
    public CarouselResponse parse(String response) {
        CarouselResponse result = null;
        try {
            result = new CarouselResponse();
            // 先解析最外层数据
            JSONObject jsonObject = JSONObject.parseObject(response);
            result.code = jsonObject.getIntValue("errCode");// 获取返回码
            result.msg = jsonObject.getString("msg");

            // getString turns the list array back into JSON text, so parseArray can map each
            // element onto CarouselInfo by field name.
            result.carouselBeans = JSONObject.parseArray(jsonObject.getString("list"), CarouselInfo.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
