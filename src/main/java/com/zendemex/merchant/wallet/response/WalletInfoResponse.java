package com.zendemex.merchant.wallet.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.wallet.bean.WalletInfo;

/**
 * 钱包信息响应
 */
public class WalletInfoResponse extends BaseResponse {
	/** 钱包信息对象 */
	public WalletInfo walletInfo;
}
