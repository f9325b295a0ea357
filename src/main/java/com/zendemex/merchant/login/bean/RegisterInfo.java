/*
 * Registration result with a shop id and an isnormal string, which RegisterParser fills from the
 * top-level response JSON.
 */
package com.zendemex.merchant.login.bean;

import java.io.Serializable;

/**
 * info
 */
public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 4508278853194218284L;
	public String shopId;
	public String isnormal;

	@Override
	public String toString() {
		return "RegisterInfo [shopId=" + shopId + ", isnormal=" + isnormal + "]";
	}
}
