/*
 * Response carrying one CommonUserInfo in a public field, alongside whatever BaseResponse holds.
 */
package com.zendemex.merchant.message.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.message.bean.CommonUserInfo;

public class CommonUserInfoResponse extends BaseResponse {
    public CommonUserInfo commonUserInfo;
}
