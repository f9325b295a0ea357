/*
 * Holds the order list that SaleCarOrderParser fills and SaleCarAdapter displays, beside the base
 * status fields.
 */
package com.zendemex.merchant.sale.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.sale.bean.SaleCarBean;

import java.util.List;

public class SaleCarOrderResponse extends BaseResponse {

	public List<SaleCarBean> saleCarOrderBeans;
}
