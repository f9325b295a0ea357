/*
 * Pairs the base status with one order's details. toString prints only saleCarinfo, not the
 * inherited code or msg.
 */
package com.zendemex.merchant.sale.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.sale.bean.SaleCarInfo;

public class SaleCarInfoResponse extends BaseResponse{

	public SaleCarInfo saleCarinfo;

	@Override
	public String toString() {
		return "SaleCarInfoResponse [saleCarinfo=" + saleCarinfo + "]";
	}
}
