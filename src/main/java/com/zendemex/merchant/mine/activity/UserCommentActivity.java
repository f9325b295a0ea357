/*
 * Lists the comments about one user, ten per page, with the same flow as the shop comment screen.
 * onResume, pull-down and pull-up call getCommentList with statuses 2, 4 and 8. Its callback
 * closes the matching indicator, replaces or extends the list, and rolls pageIndex back when a
 * load-more fails. The query sends the uId from the extras to the user comment endpoint, where the
 * shop screen sends a shop id.
 */
package com.zendemex.merchant.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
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
 * 用户的评价
 * 
 */
public class UserCommentActivity extends BaseActivity {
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
	private List<CommentInfo> beans;
	/**
	 * Page number shared by the listeners and the callback; it starts at 1.
	 */
	private int pageIndex = 1;
	/**
	 * The user whose comments are listed, read from the "uId" extra that UserInfoActivity
	 * supplies.
	 */
	private String uId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_comment);
		uId = getIntent().getExtras().getString("uId");
	}

	@Override
	public void dealLogicBeforeInitView() {
		adapter = new CommentAdapter(this);
		beans = new ArrayList<CommentInfo>();
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("用户评价");
		// 先关闭上拉加载
		xlistview.setPullLoadEnable(false);
		// 下拉刷新监听
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.isNetDeviceAvailable(UserCommentActivity.this)) {
					showToast(R.string.network_is_not_available);
					// Offline, no request is sent, so the header is stopped here rather than in
					// the callback.
					xlistview.stopRefresh();
				} else {
					pageIndex = 1;
					getCommentList(4);
				}
			}

			@Override
			public void onLoadMore() {
				if (!NetUtil.isNetDeviceAvailable(UserCommentActivity.this)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
				} else {
					// Incremented before the request is built, so getCommentList sends the next
					// page number.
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
		// Reloads from page one on every resume, discarding appended pages.
		pageIndex = 1;
		getCommentList(2);
		super.onResume();
	}

	// statusTemp: 2 首次加载, 4 下拉刷新, 8 加载更多
	private void getCommentList(final int statusTemp) {
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			if (statusTemp == 2) {
				loadingView.setVisibility(View.VISIBLE);
			}
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// Filters the user comment endpoint by this user; the shop screen sends sId here
			// instead.
			hashMap.put("uId", uId);
			hashMap.put("pageIndex", String.valueOf(pageIndex));
			hashMap.put("pageSize", "10");

			Request request = RequestMaker.getInstance().getRequest(hashMap, new CommentListParser(), ServerInterfaceDefinition.OPT_USER_COMMENT_LIST);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentListResponse>() {
				@Override
				public void onComplete(CommentListResponse result) {
					if (statusTemp == 2) {
						loadingView.setVisibility(View.GONE);
					} else if (statusTemp == 4) {
						xlistview.stopRefresh();
					} else if (statusTemp == 8) {
						xlistview.stopLoadMore();
						// 加载更多失败时页码回退
						if (result == null || result.code != Constants.ERROR_CODE_OK) {
							// Rolls back the increment from onLoadMore so the same page is
							// requested on the next pull-up.
							pageIndex--;
						}
					}
					if (result != null && result.code == Constants.ERROR_CODE_OK) {

						// Integer.parseInt accepts avgScore only as a whole-number string.
						seekbar_score.setProgress(Integer.parseInt(result.avgScore));
						tv_score.setText(result.avgScore + "分");

						if (statusTemp == 2) {
							beans = result.commentInfos;
						} else if (statusTemp == 4) {
							beans = result.commentInfos;
						} else if (statusTemp == 8) {
							// Load-more appends here, while statuses 2 and 4 replace beans with
							// the response list.
							beans.addAll(result.commentInfos);
						}
						adapter.setCommentInfos(beans);
						adapter.notifyDataSetChanged();
						// Fewer than 10 items marks the last page and turns pull-up off; exactly
						// 10 keeps it on.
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
