/*
 * Shows the goods of one points-mall category in a paged pull-to-refresh list, and opens the
 * exchange detail screen when a row's exchange button is tapped. The category id and title arrive
 * as intent extras. Each fetch sends that id with pageIndex and a fixed page size of 10. A
 * statusFlag (2 first load, 4 refresh, 8 load more) decides which indicator to stop and whether
 * the result replaces or extends the list shared with the adapter. A static reference to the
 * latest instance lets other code close it through finishSelf.
 */
package com.zendemex.merchant.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.mall.adapter.PointsMallListAdapter;
import com.zendemex.merchant.mall.bean.PointsMallListInfo;
import com.zendemex.merchant.mall.parser.PointsMallListParser;
import com.zendemex.merchant.mall.response.PointsMallListResponse;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 积分商城	商品列表
 */
public class PointsMallListActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.xlistview)
	private XListView xlistview;

	@ViewInject(R.id.loading)
	private LinearLayout loading;

	/**
	 * Category id sent as malltypeId in every list request; it is read from the launching intent.
	 */
	private String malltypeId;

	private String name;

	private PointsMallListAdapter pointsMallListAdapter;

	private List<PointsMallListInfo> pointsMallListInfos;

	/**
	 * Page requested next. It is reset to 1 on refresh, raised before a load-more and stepped back
	 * if that load fails, so 3 becomes 2 again and the same page is retried.
	 */
	private int pageIndex = 1;

	/**
	 * Holds the last screen that set its layout, so the static finishSelf can close it from
	 * elsewhere. It is cleared once finished or destroyed.
	 */
	private static PointsMallListActivity instance;

	@Override
	public void setContentLayout() {
		instance = this;
		setContentView(R.layout.activity_points_mall_list);
	}

	@Override
	public void dealLogicBeforeInitView() {

		// The launching intent must carry extras with malltypeId and name. The adapter and list
		// built here are used in initView and dealLogicAfterInitView, so this must run before
		// them.
		Bundle bundle = getIntent().getExtras();
		malltypeId = bundle.getString("malltypeId");	// 商品类别ID									
		name = bundle.getString("name");	//商品类别名称		
		pointsMallListAdapter = new PointsMallListAdapter(this);
		pointsMallListInfos = new ArrayList<>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		titleBar.setTitle(name);

		// xlistview
		View headerView = View.inflate(this, R.layout.divider_content, null);
		xlistview.addHeaderView(headerView);
		// Load-more stays off until a full page of 10 comes back, so an empty or short first page
		// shows no footer.
		xlistview.setPullLoadEnable(false);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getPointsMallList(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					++pageIndex;
					getPointsMallList(8);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {

		// 兑换
		pointsMallListAdapter.setListener(new PointsMallListAdapter.OnExChangeClickListener() {

			@Override
			public void onExChangeClick(PointsMallListInfo pointsMallListInfo) {
				Intent intent = new Intent(PointsMallListActivity.this, CreditDetailsActivity.class);
				intent.putExtra("id", pointsMallListInfo.mallgoodsId);
				intent.putExtra("myPoints", pointsMallListInfo.integral);
				startActivity(intent);
			}
		});
		pointsMallListAdapter.setPointsMallListInfos(pointsMallListInfos);
		xlistview.setAdapter(pointsMallListAdapter);
		// Initial fetch with flag 2, which shows the full loading view instead of a list spinner.
		getPointsMallList(2);
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * 获取商品列表
	 */
	private void getPointsMallList(final int statusFlag) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusFlag == 2) {
				loading.setVisibility(View.VISIBLE);
			}

			HashMap<String, String> maps = new HashMap<>();
			maps.put("malltypeId", malltypeId);												//商品类别ID	
			maps.put("pageIndex", String.valueOf(pageIndex));
			maps.put("pageSize", "10");

			Request request = RequestMaker.getInstance().getRequest(maps, new PointsMallListParser(), ServerInterfaceDefinition.OPT_GET_GOODS_MALL_LIST);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PointsMallListResponse>() {

				@Override
				public void onComplete(PointsMallListResponse result) {
					if (statusFlag == 2) {
						loading.setVisibility(View.GONE);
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
								// appends to the list the adapter already holds.
								pointsMallListInfos = result.goodsList;
							} else if (statusFlag == 4) {
								pointsMallListInfos = result.goodsList;
							} else if (statusFlag == 8) {
								pointsMallListInfos.addAll(result.goodsList);
							}
							pointsMallListAdapter.setPointsMallListInfos(pointsMallListInfos);
							pointsMallListAdapter.notifyDataSetChanged();

							// A page shorter than the page size of 10 means there is no more data.
							// A page of 7 items turns load-more off; exactly 10 turns it on.
							if (result.goodsList.size() < 10) {
								xlistview.setPullLoadEnable(false);
							} else {
								xlistview.setPullLoadEnable(true);
							}
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so destroying an older screen
		// does not drop a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 结束该界面
	 */
	public static void finishSelf() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}
}
