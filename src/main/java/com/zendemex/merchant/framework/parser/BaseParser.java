/*
 * Base for parsers that turn a raw server reply string into a BaseResponse subtype, sharing the
 * key names errCode and msg.
 */
package com.zendemex.merchant.framework.parser;

import com.zendemex.merchant.framework.response.BaseResponse;

/**
 * 处理服务器返回数据抽象基类
 */
public abstract class BaseParser<T extends BaseResponse> {

    public static final String ERROR_CODE = "errCode";
    public static final String MSG = "msg";

    /**
     * 解析具体服务器返回数据，由各业务继承并实现
     */

    public abstract T parse(String data);
}
