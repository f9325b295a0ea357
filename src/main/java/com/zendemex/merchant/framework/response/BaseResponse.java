/*
 * Serializable base for server replies; code starts at -10000, so a reply never given a code reads
 * -10000.
 */
package com.zendemex.merchant.framework.response;

import java.io.Serializable;

/**
 * 服务器响应数据基类
 */
public abstract class BaseResponse implements Serializable {

	private static final long serialVersionUID = 5375804597574885028L;

	/**
     * response的code
     */
    public int code=-10000;

    public String msg;

}
