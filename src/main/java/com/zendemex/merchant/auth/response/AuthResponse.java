/*
 * Verification reply: the code and msg inherited from BaseResponse, plus the AuthInfo that
 * AuthParser sets.
 */
package com.zendemex.merchant.auth.response;

import com.zendemex.merchant.auth.bean.AuthInfo;
import com.zendemex.merchant.framework.response.BaseResponse;

public class AuthResponse extends BaseResponse {
	public AuthInfo authInfo;
}
