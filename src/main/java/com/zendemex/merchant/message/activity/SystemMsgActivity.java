/*
 * Shows the shop's system notifications in a ListView, fetched from the server ten at a time.
 * dealLogicBeforeInitView injects the annotated views and gives the adapter an empty list, and
 * dealLogicAfterInitView starts the first load. A pull on the SwipeRefreshLayout asks for the next
 * page. Both paths go through getSystemMsg, whose callback updates msgInfos and the paging
 * counters pageIndex and lastPage, which the refresh listener reads to decide whether another
 * request is worth making.
 */
package com.zendemex.merchant.message.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.message.adapter.SysMsgAdapter;
import com.zendemex.merchant.message.bean.SysMsgInfo;
import com.zendemex.merchant.message.parser.SysMsgParser;
import com.zendemex.merchant.message.response.SysMsgResponse;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：系统通知
 */
public class SystemMsgActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.swiperefreshlayout)
	private SwipeRefreshLayout swiperefreshlayout;

	/**
	 * The list the adapter shows. The first load replaces it as a whole and each refresh grows it
	 * at the front, so the adapter is handed it again after every change.
	 */
	private List<SysMsgInfo> msgInfos;
	private SysMsgAdapter adapter;

	// 分页加载
	private int pageIndex = 1, lastPage = 0;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_system_msg);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills the @ViewInject fields. They stay null until this runs, so it must come before any
		// of them is used.
		ViewUtils.inject(this);

		adapter = new SysMsgAdapter(this);
		msgInfos = new ArrayList<SysMsgInfo>();
		adapter.setMsgInfos(msgInfos);
	}

	@Override
	public void initView() {
		titleBar.setTitle("系统通知");
		// 下拉刷新
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// lastPage equals pageIndex once a page came back with fewer than 10 items. After
				// that a pull only stops the spinner.
				if (pageIndex != lastPage) {
					getSystemMsg(1);
				} else {
					swiperefreshlayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		getSystemMsg(0);
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * 获取系统通知
	 * 
	 * @param flag 0 首次加载，1 下拉刷新
	 */
	private void getSystemMsg(final int flag) {
		// With no network the request is skipped and any running pull spinner is stopped, so a
		// refresh does not hang.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			swiperefreshlayout.setRefreshing(false);
		} else {
			if (flag == 0) {
				loading.setVisibility(View.VISIBLE);
			}

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("uId", softApplication.getShopInfo().shopId);
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", "10");

			// Asks for page pageIndex with size 10 for the current shop. The size must match the
			// 10 used below to spot the last page.
			Request request = RequestMaker.getInstance().getRequest(hashMap, new SysMsgParser(), ServerInterfaceDefinition.OPT_GET_SYSTEM_MSG);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SysMsgResponse>() {
				@Override
				public void onComplete(SysMsgResponse result) {
					loading.setVisibility(View.GONE);
					swiperefreshlayout.setRefreshing(false);
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							if (flag == 0) {
								// The first load replaces the list object itself, which is why the
								// adapter is given msgInfos again below.
								msgInfos = result.sysMsgInfos;
							} else {
								msgInfos.addAll(0, result.sysMsgInfos);
							}

							adapter.setMsgInfos(msgInfos);
							list.setAdapter(adapter);
							adapter.notifyDataSetChanged();

							// A short page marks the end. For example, a first load returns 10
							// items, so pageIndex becomes 2. A pull then returns 4, lastPage
							// becomes 2, and later pulls only stop the spinner.
							if (result.sysMsgInfos.size() < 10) {
								lastPage = pageIndex;
							} else {
								pageIndex++;
							}
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}
}
