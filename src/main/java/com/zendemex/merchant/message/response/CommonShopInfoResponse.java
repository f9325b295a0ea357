/*
 * Response carrying one CommonShopInfo in a public field, alongside whatever BaseResponse holds.
 */
package com.zendemex.merchant.message.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.message.bean.CommonShopInfo;

public class CommonShopInfoResponse extends BaseResponse {
    public CommonShopInfo commonShopInfo;
}
