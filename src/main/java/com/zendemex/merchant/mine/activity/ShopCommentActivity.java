/*
 * Shows the shop's comments and average score, loaded ten comments per page. onResume loads page
 * one behind a full-screen loading view, pull-down reloads page one, and pull-up asks for the next
 * page. All three go through getCommentList, whose callback uses the status code to close the
 * matching indicator and to replace or extend the list. pageIndex is shared by the listeners and
 * the callback: it is moved before a request is sent and moved back when a load-more fails.
 */
package com.zendemex.merchant.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.mine.adapter.CommentAdapter;
import com.zendemex.merchant.mine.bean.CommentInfo;
import com.zendemex.merchant.mine.parser.CommentListParser;
import com.zendemex.merchant.mine.response.CommentListResponse;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.MySeekBar;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺评价
 * 
 */
public class ShopCommentActivity extends BaseActivity {
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.xlistview)
	private XListView xlistview;
	@ViewInject(R.id.seekbar_score)
	private MySeekBar seekbar_score;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.loading)
	private LinearLayout loadingView;

	private CommentAdapter adapter;
	/**
	 * The list the adapter shows. First load and refresh replace it with the response list, and
	 * load-more extends it.
	 */
	private List<CommentInfo> beans;
	/**
	 * Page number sent as pageIndex, starting at 1. onResume and onRefresh reset it and onLoadMore
	 * advances it.
	 */
	private int pageIndex = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void dealLogicBeforeInitView() {
		adapter = new CommentAdapter(this);
		beans = new ArrayList<CommentInfo>();
	}

	@Override
	public void initView() {
		// Fills the @ViewInject fields, so it must run before any of them is used below or in
		// getCommentList.
		ViewUtils.inject(this);
		titleBar.setTitle("我的评价");
		// 先关闭上拉加载
		xlistview.setPullLoadEnable(false);
		// 下拉刷新监听
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(ShopCommentActivity.this)) {
					showToast(R.string.network_is_not_available);
					// No request is sent when offline, so no callback will stop the header; it is
					// stopped here instead.
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getCommentList(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(ShopCommentActivity.this)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// pageIndex only advances when a request will actually be sent, so an offline
					// pull-up leaves the page unchanged.
					pageIndex++;
					getCommentList(8);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		adapter.setCommentInfos(beans);
		xlistview.setAdapter(adapter);
	}

	@Override
	public void onClickEvent(View view) {

	}

	@Override
	protected void onResume() {
		// Every time the screen comes back to the front, the list restarts from page one and
		// comments added by load-more are dropped.
		pageIndex = 1;
		getCommentList(2);
		super.onResume();
	}

	// statusTemp: 2 首次加载, 4 下拉刷新, 8 加载更多
	private void getCommentList(final int statusTemp) {
		// Offline, nothing is sent and no callback runs, so the refresh and load-more callers stop
		// their own indicators.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusTemp == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}
			// The shop id comes from the application's shared shop info, which must be set before
			// this screen loads.
			String shopId = SoftApplication.softApplication.getShopInfo().shopId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("sId", shopId);
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			// A page size of 10 is also the threshold used in the callback to decide whether more
			// pages exist.
			hashMap.put("pageSize", "10");

			Request request = RequestMaker.getInstance().getRequest(hashMap, new CommentListParser(), ServerInterfaceDefinition.OPT_SHOP_COMMENT_LIST);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentListResponse>() {
				@Override
				public void onComplete(CommentListResponse result) {
					// Each status closes only the indicator it used: 2 the loading view, 4 the
					// list header, 8 the list footer.
					if (statusTemp == 2) {
						loadingView.setVisibility(View.GONE);
					} else if (statusTemp == 4) {
						xlistview.stopRefresh();
					} else if (statusTemp == 8) {
						xlistview.stopLoadMore();
						// 加载更多失败时页码回退
						if (result == null || result.code != Constants.ERROR_CODE_OK) {
							// Undoes the increment from onLoadMore. For example, a failed request
							// for page 3 leaves pageIndex at 2, so the next pull-up asks for page
							// 3 again.
							pageIndex--;
						}
					}
					if (result != null && result.code == Constants.ERROR_CODE_OK) {

						// avgScore must be a whole-number string for Integer.parseInt. The same
						// value is shown as text with the 分 suffix.
						seekbar_score.setProgress(Integer.parseInt(result.avgScore));
						tv_score.setText(result.avgScore + "分");

						if (statusTemp == 2) {
							beans = result.commentInfos;
						} else if (statusTemp == 4) {
							beans = result.commentInfos;
						} else if (statusTemp == 8) {
							// Appends to the list object kept from the earlier response.
							beans.addAll(result.commentInfos);
						}
						// The adapter is handed the list again because first load and refresh
						// replace beans with a new object.
						adapter.setCommentInfos(beans);
						adapter.notifyDataSetChanged();
						// A short page marks the end. With 10 per page, a page of 4 turns pull-up
						// off and a full page of 10 turns it on.
						if (result.commentInfos.size() < 10) {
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
