package com.zendemex.merchant.wallet.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.wallet.bean.BillInfo;

import java.util.List;

/**
 * 账单列表
 */
public class BillListResponse extends BaseResponse {
	/** 账单信息集合 */
	public List<BillInfo> billInfos;
}
