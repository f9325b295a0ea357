/*
 * Shows a paged, pull-to-refresh list of quotation entries that the server returns for state "0",
 * ten rows per request, and opens a user profile or the quotation screen when an entry is tapped.
 * Every load goes through getQuotationList, whose mode number decides which progress indicator is
 * closed and whether the response replaces or extends beans: 2 is the first load behind the
 * loading view, 4 is a refresh of page 1 and 8 is the next page. pageIndex is shared by the list
 * listeners, the resume handler and the response callback, so it is changed before a request is
 * built and rolled back if a next-page load fails.
 */
package com.zendemex.merchant.quotation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.fragment.BaseFragment;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.quotation.activity.QuotateActivity;
import com.zendemex.merchant.quotation.adapter.QuotationNoAdapter;
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.quotation.parser.QuotationListParser;
import com.zendemex.merchant.quotation.response.QuotationListResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuotationNoFragment extends BaseFragment {
	/**
	 * Filled by ViewUtils.inject in initView and null until then, like loadingView below.
	 */
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.loading)
	private LinearLayout loadingView;
	
	// 数据适配器
	private QuotationNoAdapter adapter;
	// 服务器返回所有数据对象
	private List<QuotationListBean> beans;
	// 分页页数
	private int pageIndex = 1;

	/**
	 * 布局
	 */
	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quotation, null);
	}

	/**
	 * 初始化UI前处理的逻辑
	 */
	@Override
	protected void dealLogicBeforeInitView() {
		// The adapter gets an empty list up front, so the list view can be bound to it before any
		// response arrives.
		adapter = new QuotationNoAdapter(baseFragmentActivity);
		beans = new ArrayList<QuotationListBean>();
		adapter.setQuotationListBeans(beans);
	}

	/**
	 * 初始化view
	 * 
	 * @param parentView
	 */
	@Override
	protected void initView(View parentView) {
		// Injection has to run before any use of xlistview or loadingView below, because both stay
		// null until the annotated fields are filled.
		ViewUtils.inject(this, parentView);

		// Load-more stays off until a response brings back a full page of 10 rows.
		xlistview.setPullLoadEnable(false);
		// 设置监听
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Without a network the spinner is stopped here, because getQuotationList would
				// only show the toast and never reach the callback that stops it.
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getQuotationList(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request so that getQuotationList sends the
					// next index; after page 1 has loaded, this asks for page 2.
					pageIndex++;
					getQuotationList(8);
				}

			}
		});

		// 设置监听
		adapter.setListener(new QuotationNoAdapter.OnQuotationClickListener() {
			@Override
			public void onQuotationClick(QuotationListBean quotationListBean,
					int position, String state) {
				Bundle bundle = new Bundle();
				// The adapter reports which part of the row was tapped: "persional" opens the
				// profile with the entry's uId, and "quotation" passes the whole entry,
				// serialized, to the quotation screen.
				if (state.equals("persional")) {
					bundle.clear();
					bundle.putString("uId", quotationListBean.uId);
					ActivitySkipUtil.skip(baseFragmentActivity, UserInfoActivity.class, bundle);
				} else if (state.equals("quotation")) {
					bundle.clear();
					bundle.putSerializable("quotationListBean", quotationListBean);
					ActivitySkipUtil.skip(baseFragmentActivity, QuotateActivity.class, bundle);
				}
			}
		});
		xlistview.setAdapter(adapter);
	}

	/**
	 * 初始化UI后处理的跟UI关联的逻辑
	 */
	@Override
	protected void dealLogicAfterInitView() {

	}

	/**
	 * onResume
	 */
	@Override
	protected void onFragmentResume() {
		// When statueFlag is 2, the first load runs with the loading view and the flag moves to 4,
		// so each later resume reloads page 1 as a refresh instead.
		if (statueFlag == 2) {
			getQuotationList(2);
			statueFlag = 4;
		} else {
			pageIndex = 1;
			getQuotationList(4);
		}
	}

	/**
	 * onPause
	 */
	@Override
	protected void onFragmentPause() {

	}

	/**
	 * 触发事件
	 */
	@Override
	protected void onclickEvent(View v) {

	}
	
	/**
	 * 获取我的报价列表
	 * 
	 */
	private void getQuotationList(final int statusTemp) {
		// With no network only the toast is shown: no request is made, and neither a spinner nor
		// pageIndex is touched.
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusTemp == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}

			String shopId = SoftApplication.softApplication.getShopInfo().shopId;
			String merchantId = SoftApplication.softApplication.getShopInfo().merchantId;

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("merchantId", merchantId);
			hashMap.put("sId", shopId);
			// State "0" selects this list; the other quotation fragment sends "1" with the same
			// remaining parameters.
			hashMap.put("state", "0");
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", "10");

			Request request = RequestMaker.getInstance().getRequest(hashMap, new QuotationListParser(),
					ServerInterfaceDefinition.OPT_QUOTATION_LIST);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<QuotationListResponse>() {
				@Override
				public void onComplete(QuotationListResponse result) {
					if (statusTemp == 2) {
						loadingView.setVisibility(View.GONE);
					} else if (statusTemp == 4) {
						xlistview.stopRefresh();
					} else if (statusTemp == 8) {
						xlistview.stopLoadMore();
						// A failed load-more steps the page back, so the next one asks for it again.
						if (result == null || result.code != Constants.ERROR_CODE_OK) {
							pageIndex--;
						}
					}

					// A null result or any code other than ERROR_CODE_OK leaves the shown rows as
					// they were.
					if (result != null && result.code == Constants.ERROR_CODE_OK) {
						if (statusTemp == 2) {
							beans = result.quotationListBeans;
						} else if (statusTemp == 4) {
							beans = result.quotationListBeans;
						} else if (statusTemp == 8) {
							// Next-page rows are appended to the current list, which after a
							// refresh is the list object taken from that earlier response.
							beans.addAll(result.quotationListBeans);
						}

						// The adapter is handed beans again because modes 2 and 4 replace the list
						// object rather than filling the old one.
						adapter.setQuotationListBeans(beans);
						adapter.notifyDataSetChanged();

						// A short page marks the end of the data: with 10 requested, a reply of 7
						// rows turns load-more off, while a reply of 10 leaves it on.
						if (result.quotationListBeans.size() < 10) {
							xlistview.setPullLoadEnable(false);
						} else {
							xlistview.setPullLoadEnable(true);
						}

					}
				}
			});
		}

	}
}
