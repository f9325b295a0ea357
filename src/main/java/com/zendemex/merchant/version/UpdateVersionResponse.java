/*
 * Version-check response extending BaseResponse with the parsed bean; toString prints only that
 * bean, not inherited fields.
 */
package com.zendemex.merchant.version;

import com.zendemex.merchant.framework.response.BaseResponse;

public class UpdateVersionResponse extends BaseResponse {
	private static final long serialVersionUID = -7377266100480531108L;
    public UpdateVersionBean updateVersionBean;
	@Override
	public String toString() {
		return "UpdateVersionResponse [updateVersionBean=" + updateVersionBean + "]";
	}
}
