/*
 * Carries the inherited status code and message plus the confirmation details that
 * ConfirmSaleCarParser fills.
 */
package com.zendemex.merchant.sale.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.sale.bean.ConfirmSaleCarInfo;

public class ConfirmSaleCarResponse extends BaseResponse
{
	public ConfirmSaleCarInfo confirmSaleCarInfo;
}
