/*
 * Wraps the parsed special-car listing. toString delegates to SpecialCarInfo's own output and
 * leaves out the inherited status fields.
 */
package com.zendemex.merchant.sale.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.sale.bean.SpecialCarInfo;

public class SpecialCarResponse extends BaseResponse {
   public SpecialCarInfo specialCar;

@Override
	public String toString() {
		return "SpecialCarResponse [specialCar=" + specialCar + "]";
	}
}
