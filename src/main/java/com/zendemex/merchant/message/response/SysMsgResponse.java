/*
 * Response whose public list field carries system messages as SysMsgInfo beans, on top of the
 * BaseResponse fields.
 */
package com.zendemex.merchant.message.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.message.bean.SysMsgInfo;

import java.util.List;

/**
 * 描述：系统消息的响应bean类
 */
public class SysMsgResponse extends BaseResponse {
    public List<SysMsgInfo> sysMsgInfos;
}
