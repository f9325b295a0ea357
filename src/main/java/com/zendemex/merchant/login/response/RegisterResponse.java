/*
 * RegisterParser returns this type: the base code and msg plus the RegisterInfo read from the same
 * JSON. Its toString prints only registerInfo.
 */
package com.zendemex.merchant.login.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.login.bean.RegisterInfo;

/**
 * response
 */
public class RegisterResponse extends BaseResponse {
	private static final long serialVersionUID = -367538662037185381L;
	
	public RegisterInfo registerInfo;

	@Override
	public String toString() {
		return "RegisterResponse [registerInfo=" + registerInfo + "]";
	}

}
