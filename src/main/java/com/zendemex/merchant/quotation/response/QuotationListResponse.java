/*
 * Carries the parsed quotation list next to the inherited code and msg, which the parser assigns
 * directly.
 */
package com.zendemex.merchant.quotation.response;

import com.zendemex.merchant.framework.response.BaseResponse;
import com.zendemex.merchant.quotation.bean.QuotationListBean;

import java.util.List;

/**
 * 
 * @ClassName:QuotationListResponse
 * @Description:车据列表接口返回数据
 */
public class QuotationListResponse extends BaseResponse {

	private static final long serialVersionUID = 8654945824836226652L;
	
	public List<QuotationListBean> quotationListBeans;

	@Override
	public String toString() {
		// Only the list is printed; the inherited code and msg are left out.
		return "QuotationListResponse [quotationListBeans=" + quotationListBeans + "]";
	}
}
