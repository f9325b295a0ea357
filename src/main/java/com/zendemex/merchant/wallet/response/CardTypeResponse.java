/*
 * Adds the CardType that CardTypeParser maps from the response's top level.
 */
package com.zendemex.merchant.wallet.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.wallet.bean.CardType;

/**
 * 银行卡类型响应
 */
public class CardTypeResponse extends BaseResponse {

	public CardType cardtype;
}
