/*
 * Holds a grab-single list reply: the base response fields plus server time and the page of beans,
 * which GrabSingleListParser never leaves null.
 */
package com.zendemex.merchant.grabsingle.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;

import java.util.List;

/**
 * @see 商户端(抢单列表返回数据)
 *
 */
public class GrabSingleListResponse extends BaseResponse {

	private static final long serialVersionUID = -8040614688741364002L;
	/**服务端时间**/
	public  String                    serverTime;
	/**抢单的集合对象**/
	public List<GrabSingleListBean>   grabSingleListBeans;
}
