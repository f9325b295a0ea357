/*
 * Shows the merchant's already-quoted grab-single orders as a paged XListView filled from the
 * server, ten per page. Pull-to-refresh, load-more, resume and the "GrabSingleActivity" broadcast
 * all call getGrabSingleList with a status code: 2 is a first load with the loading view, 4 is a
 * refresh and 8 is a load-more. That code decides which widget to stop and whether a page replaces
 * or extends beans. pageIndex is shared: refresh and the receiver reset it to 1, load-more
 * increments it and steps it back on failure. The receiver is registered on resume and
 * unregistered on pause.
 */
package com.zendemex.merchant.grabsingle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.grabsingle.activity.GrabSingleDetailActivity;
import com.zendemex.merchant.grabsingle.adapter.GrabSingleYesAdapter;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.grabsingle.parser.GrabSingleListParser;
import com.zendemex.merchant.grabsingle.response.GrabSingleListResponse;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.xlistview.XListView;

import easemob.chatui.activity.BaiduMapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已报价
 * 抢单列表
 *
 */
public class GrabSingleYesFragment extends BaseFragment {

	/**
	 * Rows the adapter shows. A first load or refresh replaces the reference and a load-more
	 * appends to it, so the adapter is handed the list again after every change.
	 */
	private List<GrabSingleListBean>    beans;
	/**
	 * One-based page number sent as "pageIndex".
	 */
	private int                         pageIndex = 1;
	private GrabSingleYesAdapter        adapter;
	/**
	 * Non-null only between onFragmentResume and onFragmentPause.
	 */
	private MyReceiver				    myReceiver;

	@ViewInject(R.id.xlistview)
	private XListView                   xlistview;
	@ViewInject(R.id.loading)
	private LinearLayout                loadingView;


	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_grabsingle, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {
		beans = new ArrayList<GrabSingleListBean>();
		adapter = new GrabSingleYesAdapter(baseFragmentActivity);
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);
		// Load-more stays off until a full page of ten arrives.
		xlistview.setPullLoadEnable(false);

		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int count = adapter.getCount();
				// List positions are one ahead of adapter items, so position 1 maps to item 0;
				// position 0 and positions past the count are ignored.
				if (position > 0 && position <= count) {
					GrabSingleListBean temp = (GrabSingleListBean) adapter
							.getItem(position - 1);
					// 已取消不可点击
					if (!temp.ustate.equals("0")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("temp", temp);
						ActivitySkipUtil.skip(context, GrabSingleDetailActivity.class, bundle);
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
					// Restarting at page 1 makes the result replace beans instead of adding to
					// them.
					pageIndex = 1;
					getGrabSingleList(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// The page is advanced before the request; the callback steps it back if the
					// request fails.
					pageIndex++;
					getGrabSingleList(8);
				}
			}
		});

		adapter.setListener(new GrabSingleYesAdapter.OnImageClickListener() {

			@Override
			public void onImageClickListener(GrabSingleListBean grabSingleListBean,int position, String flag) {
				if("address".equals(flag)){
					Intent intent = new Intent(context,BaiduMapActivity.class);
					// The bean keeps coordinates as strings, so they are parsed to double for the
					// map screen.
					intent.putExtra("latitude",Double.valueOf(grabSingleListBean.lat));
					intent.putExtra("longitude",Double.valueOf(grabSingleListBean.lon));
					intent.putExtra("address", grabSingleListBean.address);
					baseFragmentActivity.startActivity(intent);
				}else if("personal".equals(flag)){
					Bundle bundle = new Bundle();
					bundle.putString("uId", grabSingleListBean.uId);
					ActivitySkipUtil.skip(baseFragmentActivity, UserInfoActivity.class, bundle);
				}

			}
		});

	}

	@Override
	protected void dealLogicAfterInitView() {
		// The adapter gets the list before it is attached, so the first layout has data to bind.
		adapter.setGrabSingleListBeans(beans);
		xlistview.setAdapter(adapter);
	}

	@Override
	protected void onFragmentResume() {
		// When statueFlag is 2 the list loads with the loading view and the flag becomes 4, so
		// later resumes reset to page 1 and refresh quietly instead.
		if(statueFlag==2)
		{
			getGrabSingleList(2);
			statueFlag = 4;
		}
		else
		{
			pageIndex = 1;
			getGrabSingleList(4);
		}

		// 动态注册的在页面加载时注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GrabSingleActivity");
		myReceiver = new MyReceiver();
		// A new receiver is registered on each resume; onFragmentPause unregisters it, so each
		// registration has a matching removal.
		baseFragmentActivity.registerReceiver(myReceiver, intentFilter);

		SharedPrefHelper.getInstance().setXYDDYes(false);
	}

	@Override
	protected void onclickEvent(View view) {

	}

	/**
	 * @see 获取报价列表
	 * statusTemp: 2 首次加载(显示加载框), 4 下拉刷新, 8 加载更多
	 */
	private void getGrabSingleList(final int statusTemp) {
		// Without a network only a toast is shown; the refresh and load-more handlers check first
		// and stop their own widget.
		if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			if(statusTemp==2)
			{
				loadingView.setVisibility(View.VISIBLE);
			}

			String shopId = SoftApplication.softApplication.getShopInfo().shopId;
			String merchantId = SoftApplication.softApplication.getShopInfo().merchantId+"";
			HashMap<String, String> prams = new HashMap<String, String>();
			prams.put("id", shopId);
			prams.put("merchantId",merchantId);
			prams.put("type", "1");
			prams.put("pageIndex", String.valueOf(pageIndex));
			// The page size of 10 matches the size check that enables load-more.
			prams.put("pageSize", "10");
			Request request = RequestMaker.getInstance().getRequest(prams,new GrabSingleListParser(), ServerInterfaceDefinition.OPT_GRABSINGLE_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GrabSingleListResponse>() {
				@Override
				public void onComplete(GrabSingleListResponse result) {
					// Loading view and widget are reset first, whatever the result, so none stays
					// spinning after an error.
					if(statusTemp==2)
					{
						loadingView.setVisibility(View.GONE);
					}
					else if(statusTemp==4)
					{
						xlistview.stopRefresh();
					}else if(statusTemp==8)
					{
						xlistview.stopLoadMore();
						// A failed load-more steps the page back, so the next one asks for it again.
						if (result == null || result.code != Constants.ERROR_CODE_OK) {
							pageIndex--;
						}
					}
					// A null result means the request or parsing failed.
					if (result != null) {
						if(result.code == Constants.ERROR_CODE_OK){
							if (statusTemp == 2) {
								beans = result.grabSingleListBeans;
							} else if (statusTemp == 4) {
								beans = result.grabSingleListBeans;
							}else if (statusTemp == 8) {
								beans.addAll(result.grabSingleListBeans);
							}
							adapter.setGrabSingleListBeans(beans);
							adapter.notifyDataSetChanged();
							// A short page means no further page: 10 rows keep load-more on, 7
							// rows turn it off.
							if(result.grabSingleListBeans.size()<10){
								xlistview.setPullLoadEnable(false);
							}else{
								xlistview.setPullLoadEnable(true);
							}
						}else{
							// A non-OK code leaves beans unchanged and turns load-more off.
							xlistview.setPullLoadEnable(false);
						}

					}else {
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	/**
	 * 广播接收者，用来接收已抢单
	 *
	 */
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as -1 and changes nothing; only 103 reloads from page 1 with
			// the loading view.
			int states = intent.getIntExtra("states", -1);
			if(states == 101){

			}else if(states == 103){
				pageIndex = 1;
				getGrabSingleList(2);
			}
		}
	}

	@Override
	protected void onFragmentPause() {
		// Clearing the field after unregistering keeps a second pause from unregistering the same
		// receiver again.
		if(myReceiver != null){
			baseFragmentActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	@Override
	public void onDestroyView() {
		// The host is cast to GrabSingleActivity, and the flag is cleared only while the rb_yes
		// tab is checked.
		if(((GrabSingleActivity)baseFragmentActivity).getCheckedId() == R.id.rb_yes){
			SharedPrefHelper.getInstance().setXYDDYes(false);
		}
		super.onDestroyView();
	}


}
