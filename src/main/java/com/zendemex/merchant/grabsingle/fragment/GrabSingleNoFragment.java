/*
 * Shows the shop's open orders, fetched from the server ten per page, in an XListView with
 * pull-to-refresh and load-more. getGrabSingleList fetches a page and replaces or extends beans
 * according to its mode (2, 4 or 8). doCount then hands the list and the server time to the
 * adapter and starts a one-second Timer whose ticks reach the adapter through handler. Tapping a
 * row's grab image sends a grab request and removes the row at once; a failed grab reloads page
 * one. While the fragment is resumed, a receiver for action "GrabSingleActivity" reloads the list
 * when states is 101.
 */
package com.zendemex.merchant.grabsingle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.grabsingle.adapter.GrabSingleNoAdapter;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.grabsingle.parser.GrabSingleListParser;
import com.zendemex.merchant.grabsingle.response.GrabSingleListResponse;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.xlistview.XListView;

import easemob.chatui.activity.BaiduMapActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 未抢单
 */ 
public class GrabSingleNoFragment extends BaseFragment {
	/**
	 * Both views are set by ViewUtils.inject in initView and are null before it runs.
	 */
	@ViewInject(R.id.xlistview)    private XListView xlistview;
    @ViewInject(R.id.loading)      private LinearLayout loadingView;

	private GrabSingleNoAdapter adapter;

	/**
	 * Replaced on a first load or a refresh and extended on load-more; doCount gives the adapter
	 * this same reference.
	 */
	private List<GrabSingleListBean> beans;
	/**
	 * One-based page number sent to the server. A refresh resets it to 1, load-more raises it
	 * before the request, and a failed load-more lowers it again.
	 */
	private int pageIndex = 1;

	// 声明一个定时器的对象
	private Timer timer;
	/**
	 * Seconds added to the last server time. doCount resets it to 0 and each timer tick raises it
	 * by one.
	 */
	private int count;
	/**
	 * One Calendar is reused by every tick instead of being allocated each second.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Non-null only between onFragmentResume and onFragmentPause.
	 */
	private MyReceiver myReceiver;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grabsingle, null);
		return view;
	}

	@Override
	protected void dealLogicBeforeInitView() {
		// beans starts empty so the adapter has a list before the first response arrives.
		adapter = new GrabSingleNoAdapter(baseFragmentActivity);

		beans = new ArrayList<GrabSingleListBean>();
	}

	@Override
	protected void initView(View view) {
		ViewUtils.inject(this, view);

		// Load-more stays off until a page comes back with ten rows.
		xlistview.setPullLoadEnable(false);

		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			//刷新
			@Override
			public void onRefresh() {
				// When offline, no request is made, so the spinner is stopped here and pageIndex
				// stays as it was.
				if(!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					//加载首次数据
					pageIndex = 1;
					getGrabSingleList(4);
				}
			}

			//加载更多
			@Override
			public void onLoadMore() {
				if(!NetUtil.isNetDeviceAvailable(context)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					//加载更多
					pageIndex++;
					// The page is raised before the request. If it fails, the callback lowers it,
					// so 2 becomes 3 and then goes back to 2.
					getGrabSingleList(8);
				}
			}
		});

		adapter.setListener(new GrabSingleNoAdapter.OnImageClickListener() {

			@Override
			public void onImageClickListener(GrabSingleListBean grabSingleListBean, int position, String tag) {
				// The tags are matched as literal strings, so they must equal what
				// GrabSingleNoAdapter sends.
				if("qiangdan".equals(tag)) {
					// 抢单
					clickGrabSingleImg(grabSingleListBean);

					// The row leaves the list as soon as the grab request is sent, without waiting
					// for its result; a failed grab reloads the list. position indexes beans, the list
					// last given to the adapter.
					beans.remove(position);

					// The list is handed over again before the redraw, so the adapter reads the
					// shortened list.
					adapter.setGrabSingleListBeans(beans);
					adapter.notifyDataSetChanged();
				} else if("address".equals(tag)) {
					// 显示地址
					Intent intent = new Intent(context, BaiduMapActivity.class);
					// Double.valueOf throws NumberFormatException when lat or lon is not numeric
					// text and throws NullPointerException when it is null.
					intent.putExtra("latitude", Double.valueOf(grabSingleListBean.lat));
					intent.putExtra("longitude", Double.valueOf(grabSingleListBean.lon));
					intent.putExtra("address", grabSingleListBean.address);

					baseFragmentActivity.startActivity(intent);
				} else if("personal".equals(tag)) {
					// 用户的个人信息
					Bundle bundle = new Bundle();
					bundle.clear();
					bundle.putString("uId", grabSingleListBean.uId);
					ActivitySkipUtil.skip(baseFragmentActivity, UserInfoActivity.class, bundle);
				}
			}
		});
	}

	@Override
	protected void dealLogicAfterInitView() {
		// The empty list is handed over before setAdapter because the list view asks for a count
		// as soon as it is attached.
		adapter.setGrabSingleListBeans(beans);
		xlistview.setAdapter(adapter);
	}

	@Override
	protected void onFragmentResume() {
		// Mode 2 shows the full-screen loading view and keeps the current pageIndex. Setting
		// statueFlag to 4 makes every later resume take the refresh path.
		if(statueFlag == 2) {
			getGrabSingleList(2);
			statueFlag = 4;
		} else {
			//加载首次数据
			pageIndex = 1;
			getGrabSingleList(4);
		}

		// A new receiver is registered on each resume; onFragmentPause unregisters it, so the two
		// calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GrabSingleActivity");
		myReceiver = new MyReceiver();
		baseFragmentActivity.registerReceiver(myReceiver, intentFilter);

		// The XYDDNo flag is cleared each time this tab resumes, and onDestroyView clears it again
		// when rb_no is checked.
		SharedPrefHelper.getInstance().setXYDDNo(false);
	}

	@Override
	protected void onclickEvent(View v) {

	}

	/*********************************************** 网络请求数据 ****************************************************/
	/**
	 * 查询未抢单列表
	 * @param statusTemp 2 首次加载，4 刷新，8 加载更多
	 */
	private void getGrabSingleList(final int statusTemp) {
		if(!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			if(statusTemp == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}

			// Both ids come from the application's shop info; shopId is sent as "id".
			String id         = SoftApplication.softApplication.getShopInfo().shopId;
			String merchantId = SoftApplication.softApplication.getShopInfo().merchantId;

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("merchantId", merchantId);
			map.put("type", "0");
			map.put("pageIndex", String.valueOf(pageIndex));
			// The page size must match the ten-row check in the callback that decides whether
			// load-more stays on.
			map.put("pageSize", "10");

			Request request = RequestMaker.getInstance().getRequest(
					map, new GrabSingleListParser(), ServerInterfaceDefinition.OPT_GRABSINGLE_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<GrabSingleListResponse>() {

				@Override
				public void onComplete(GrabSingleListResponse result) {
					// The indicator for the mode that was requested stops whether the request
					// succeeded or not.
					if(statusTemp == 2) {
						loadingView.setVisibility(View.GONE);
					} else if(statusTemp == 4) {
						xlistview.stopRefresh();
					} else if(statusTemp == 8) {
						xlistview.stopLoadMore();
						// A failed load-more steps the page back, so the next one asks for it again.
						if(result == null || result.code != Constants.ERROR_CODE_OK) {
							pageIndex--;
						}
					}

					if(result != null) {
						if(result.code == Constants.ERROR_CODE_OK) {
							if(statusTemp == 2) {
								// Modes 2 and 4 replace beans with the server's list, while mode 8
								// appends to it. For example, after two full pages, a load-more
								// returning 4 rows leaves 24 rows.
								beans = result.grabSingleListBeans;
							} else if(statusTemp == 4) {
								beans = result.grabSingleListBeans;
							} else if(statusTemp == 8) {
								beans.addAll(result.grabSingleListBeans);
							}
							// doCount is also what gives the adapter the new beans and triggers
							// the redraw.
							doCount(result);

							// A short page marks the last one. A page of exactly ten keeps
							// load-more on, so the following request may return nothing.
							if(result.grabSingleListBeans.size() < 10) {
								// 不能加载更多
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else { // 没有数据
							// A non-OK code leaves beans and the adapter unchanged and only turns
							// load-more off.
							xlistview.setPullLoadEnable(false);
						}
					}
				}
			});
		}
	}

	/**
	 * 抢单
	 */
	private void clickGrabSingleImg(GrabSingleListBean grabSingleListBean) {
		if(!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
			showToast(R.string.network_is_not_available);
		} else {
			String id          = SoftApplication.softApplication.getShopInfo().shopId;
			// String concatenation turns a null cardriveId into the text "null".
			String cardriveId = grabSingleListBean.cardriveId + "";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			map.put("cardriveId", cardriveId);

			Request request = RequestMaker.getInstance().getRequest(map,
					new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_GRAB_SINGLE);
			// The dialog is dismissed first thing in the callback, so every outcome closes it.
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result) {
					dismissProgressDialog();

					if(result != null) {
						// A successful grab only shows a toast, because the row was already
						// removed when the tap was handled.
						if(result.code == Constants.ERROR_CODE_OK) { // 抢单成功
							showToast(result.msg);
						} else { // 抢单失败：提示原因，重新加载列表让未抢到的单子回来
							showToast(result.msg);
							// On failure, page one is refetched in refresh mode, so the grab that
							// did not go through reappears.
							pageIndex = 1;
							getGrabSingleList(4);
						}
					} else {
						showToast(R.string.network_request_error);
						pageIndex = 1;
						getGrabSingleList(4);
					}
				}
			});
		}
	}

	/**
	 * 根据返回的服务器时间每秒计时
	 */
	private void doCount(GrabSingleListResponse result) {
		// The old timer is cancelled first, so only one timer ticks, and each successful load
		// restarts the count from the new server time.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			adapter.setGrabSingleListBeans(beans);
			// The adapter is given the server time before the first tick arrives.
			adapter.setCurrentTime(DateUtil.yyyy_MM_dd_HHmmss.parse(result.serverTime));
			adapter.notifyDataSetChanged();
			timer = new Timer();
			count = 0;
			// Each tick adds count seconds to this fixed base rather than to the previous result.
			// If the server time parses to 10:00:00, the third tick yields 10:00:03.
			final Date date = DateUtil.yyyy_MM_dd_HHmmss.parse(result.serverTime);
			// With no delay and a 1000 ms period, the first tick runs at once and already shows
			// the base time plus one second.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// This runs on the Timer's background thread, so the result is passed to the
					// adapter through handler rather than set directly.
					count += 1;
					// 1、调用Calendar对象的setTime()方法，设置一个日期
					calendar.setTime(date);

					// 2、在服务器时间上加 count 秒
					calendar.add(Calendar.SECOND, count);

					// 3、调用getTime()方法 获得修改后的时间的日期对象
					Date newDate = calendar.getTime();

					// A Handler built with the no-argument constructor delivers to the Looper of
					// the thread that created this fragment, which is where the adapter is
					// updated.
					Message msg = new Message();
					msg.obj = newDate;
					handler.sendMessage(msg);
				}
			}, 0, 1000);
		} catch(ParseException e) {
			// If serverTime does not parse, the adapter already holds the new list, but no redraw
			// is requested and no timer starts.
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages without a Date are ignored.
			if(msg.obj != null) {
				Date time = (Date)msg.obj;
				adapter.setCurrentTime(time);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Cancelling here stops ticks from updating the adapter after the view is gone.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}

		// The cast requires the host to be GrabSingleActivity.
		if(((GrabSingleActivity)baseFragmentActivity).getCheckedId() == R.id.rb_no) {
			SharedPrefHelper.getInstance().setXYDDNo(false);
		}
	}

	@Override
	protected void onFragmentPause() {
		if(myReceiver != null) {
			// Clearing the field keeps a second pause from unregistering the same receiver again,
			// which would throw IllegalArgumentException.
			baseFragmentActivity.unregisterReceiver(myReceiver);
			myReceiver = null;
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1 and is ignored. Only 101 resets to page one and reloads
			// with the loading view.
			int states = intent.getIntExtra("states", -1);
			if(states == 101) {
				pageIndex = 1;
				getGrabSingleList(2);
			}
		}
	}
}
