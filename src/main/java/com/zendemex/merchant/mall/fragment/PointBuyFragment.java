/*
 * Lists the shop's latest exchanges (request type 1) in a paged pull-to-refresh list, and opens
 * ExChangeDetailsActivity with the tapped coupon. Each time the fragment resumes it reloads page
 * 1. Pull-down refresh and load-more go through the same getMyCoupons call. Its statusFlag (2
 * first load, 4 refresh, 8 load more) picks which indicator to stop and whether the returned page
 * replaces or extends the list shared with MyMallAdapter. Requests carry the shop id from the
 * application's shop info as uId, with a page size of 10.
 */
package com.zendemex.merchant.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zendemex.merchant.mall.activity.ExChangeDetailsActivity;
import com.zendemex.merchant.mall.adapter.MyMallAdapter;
import com.zendemex.merchant.mall.bean.MyCouponsInfo;
import com.zendemex.merchant.mall.parser.MyCouponsParser;
import com.zendemex.merchant.mall.response.MyCouponsResponse;
import com.zendemex.merchant.util.LogUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城页面	 我的兑换	      最新兑换
 */
public class PointBuyFragment extends BaseFragment {

	private static final String tag = "PointBuyFragment";

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	@ViewInject(R.id.loading)
	private LinearLayout loadingView;

	private List<MyCouponsInfo> myCouponsInfos;

	private MyMallAdapter myMallAdapter;

	/**
	 * Page requested next. It is set to 1 on resume and on refresh, raised before a load-more and
	 * lowered again if that load fails, so 4 goes back to 3.
	 */
	private int pageIndex = 1;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_point_buy, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		myCouponsInfos = new ArrayList<>();
		// The list and adapter are created here and attached in dealLogicAfterInitView, so that
		// step must run after this one.
		myMallAdapter = new MyMallAdapter(context);
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);

		// xlistview
		View headerView = View.inflate(baseFragmentActivity, R.layout.divider_content, null);
		xlistview.addHeaderView(headerView);
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Data rows start at list position 2, so positions 2 to count+1 map to adapter
				// indexes 0 to count-1. With 5 coupons, position 6 opens the fifth; positions 0
				// and 1 are header rows and are ignored.
				if (position > 1 && position <= (myMallAdapter.getCount() + 1)) {
					MyCouponsInfo myCouponsInfo = (MyCouponsInfo) myMallAdapter.getItem(position - 2);
					if (myCouponsInfo != null) {
						Intent intent = new Intent(context, ExChangeDetailsActivity.class);
						// MyCouponsInfo is Serializable, which lets it travel as an intent extra.
						intent.putExtra("myCouponsInfo", myCouponsInfo);
						startActivity(intent);
					}
				}
			}
		});
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getMyCoupons(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					++pageIndex;
					getMyCoupons(8);
				}
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		myMallAdapter.setMyCouponsInfos(myCouponsInfos);
		// Only attaches the adapter; the first fetch happens in onFragmentResume.
		xlistview.setAdapter(myMallAdapter);
	}

	@Override
	protected void onFragmentResume() {
		// Resets to page 1, so returning to the fragment reloads from the start and replaces
		// whatever was loaded before.
		pageIndex = 1;
		getMyCoupons(2);
	}

	@Override
	protected void onFragmentPause() {
	}

	@Override
	protected void onclickEvent(View v) {
	}

	/**
	 * 获取兑换券列表
	 */
	private void getMyCoupons(final int statusFlag) {
		if (!NetUtil.isNetDeviceAvailable(context)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusFlag == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}

			// The shop id is sent as the user id for the coupon query.
			String userId = SoftApplication.softApplication.getShopInfo().shopId;
			RequestMaker requestMaker = RequestMaker.getInstance();

			HashMap<String, String> maps = new HashMap<>();
			maps.put("uId",userId);
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", "10");
			maps.put("type", "1");  // 1 最新兑换
			Request request = requestMaker.getRequest(maps, new MyCouponsParser(), ServerInterfaceDefinition.OPT_GET_MALL_GOODS_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyCouponsResponse>() {

				@Override
				public void onComplete(MyCouponsResponse result) {
					if (statusFlag == 2) {
						loadingView.setVisibility(View.GONE);
					} else if (statusFlag == 4) {
						xlistview.stopRefresh();
					} else if (statusFlag == 8) {
						xlistview.stopLoadMore();
						// 加载更多失败时页码回退
						if (result == null || result.code != Constants.ERROR_CODE_OK) {
							pageIndex--;
						}
					}
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							if (statusFlag == 2) {
								// Flags 2 and 4 replace the list with the returned page. Flag 8
								// appends to the existing list, which the adapter already shares.
								myCouponsInfos = result.myCouponsInfos;
							} else if (statusFlag == 4) {
								myCouponsInfos = result.myCouponsInfos;
							} else if (statusFlag == 8) {
								myCouponsInfos.addAll(result.myCouponsInfos);
							}
							myMallAdapter.setMyCouponsInfos(myCouponsInfos);
							myMallAdapter.notifyDataSetChanged();

							// Fewer than 10 items means this is the last page. A page of 6 turns
							// load-more off; a page of 10 leaves it on.
							if (result.myCouponsInfos.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							// Server errors are only logged, with their code and message; the user
							// sees no toast here.
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_code) + result.code);
							LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_msg) + result.msg);
						}
					} else {
						LogUtil.log(tag, Log.INFO, getResources().getString(R.string.network_request_error));
					}
				}
			});
		}
	}
}
