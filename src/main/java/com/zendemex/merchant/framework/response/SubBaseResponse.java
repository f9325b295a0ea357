/*
 * Concrete BaseResponse with no extra fields; toString omits code and msg.
 */
package com.zendemex.merchant.framework.response;

public class SubBaseResponse extends BaseResponse {

	private static final long serialVersionUID = 8212220861311671780L;

	@Override
	public String toString() {
		return "SubBaseResponse []";
	}

}
