package com.zendemex.merchant.wallet.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.wallet.bean.CardInfo;

import java.util.List;

/**
 * 银联卡列表
 */
public class CardListResponse extends BaseResponse {
	/** 银联卡信息集合 */
	public List<CardInfo> cardInfos;
}
