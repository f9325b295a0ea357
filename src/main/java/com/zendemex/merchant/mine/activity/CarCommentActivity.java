/*
 * Lists comments and the average score for one car type, paging through the server ten comments at
 * a time. onResume, pull-to-refresh and load-more all funnel into getCommentList with a status
 * code: 2 for the first load, 4 for refresh, 8 for load more. That code picks which progress
 * indicator to stop and whether the returned page replaces or extends the shared beans list. The
 * adapter and list are created in dealLogicBeforeInitView and bound in dealLogicAfterInitView,
 * after initView has injected the views. pageIndex is the shared paging state: it is reset to 1 on
 * resume and refresh, and raised before each load-more.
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
 * 描述：车辆评论
 */
public class CarCommentActivity extends BaseActivity {

    @ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;
    @ViewInject(R.id.loading)
    private LinearLayout loadingView;
    @ViewInject(R.id.seekbar_score)
    private MySeekBar seekbar_score;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    /**
     * Read from the "cartTypeId" extra and sent with every list request; the starting intent must
     * carry extras with that key.
     */
    private String cartTypeId;
    private CommentAdapter adapter;
    private List<CommentInfo> beans;
    private int pageIndex = 1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_comment);
        cartTypeId = this.getIntent().getExtras().getString("cartTypeId");//车辆id
    }

    @Override
    public void dealLogicBeforeInitView() {
        adapter = new CommentAdapter(this);
        beans = new ArrayList<CommentInfo>();
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        titleBar.setTitle("车辆评价");
        // Load-more stays off until a full page of ten comments arrives.
        xlistview.setPullLoadEnable(false);//加载更多禁用
        xlistview.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!NetUtil.isNetDeviceAvailable(CarCommentActivity.this)) {
                    showToast(R.string.network_is_not_available);
                    // With no network, the refresh indicator is stopped here, because
                    // getCommentList would only show the toast and never reach the callback that
                    // stops it.
                    xlistview.stopRefresh();
                } else {
                    pageIndex = 1;
                    getCommentList(4);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(CarCommentActivity.this)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                } else {
                    // Raised before the request so the following page is asked for; for example,
                    // after page 1 a pull fetches page 2.
                    pageIndex++;
                    getCommentList(8);//2-loading 4-refresh 8-loading more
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
    public void onClickEvent(View v) {

    }

    @Override
    protected void onResume() {
        // Every resume, including a return from another screen, reloads from page 1 and shows the
        // full-screen loading view.
        pageIndex = 1;
        getCommentList(2);
        super.onResume();
    }

    private void getCommentList(final int statusTemp) {
        if (!NetUtil.isNetDeviceAvailable(this)) {
            showToast(R.string.network_is_not_available);
        } else {
            if (statusTemp == 2) {
                loadingView.setVisibility(View.VISIBLE);
            }
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("cartTypeId", cartTypeId);
            hashMap.put("pageIndex", String.valueOf(pageIndex));
            hashMap.put("pageSize", "10");
            Request request = RequestMaker.getInstance().getRequest(hashMap,
                    new CommentListParser(), ServerInterfaceDefinition.OPT_CAR_COMMENT_LIST);

            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentListResponse>() {
                @Override
                public void onComplete(CommentListResponse result) {
                    // Indicators are stopped before the result is checked, so they close even when
                    // the result is null or the code is not OK.
                    if (statusTemp == 2) {
                        loadingView.setVisibility(View.GONE);
                    } else if (statusTemp == 4) {
                        xlistview.stopRefresh();
                    } else if (statusTemp == 8) {
                        xlistview.stopLoadMore();
                    }
                    if (result != null && result.code == Constants.ERROR_CODE_OK) {
                        // 更新listview
                        seekbar_score.setProgress(Integer.parseInt(result.avgScore));
                        tv_score.setText(result.avgScore + "分");
                        // Statuses 2 and 4 replace the list with the returned page, while status 8
                        // appends to it; a second page of 10 comments takes the list from 10 to
                        // 20.
                        if (statusTemp == 2) {
                            beans = result.commentInfos;
                        } else if (statusTemp == 4) {
                            beans = result.commentInfos;
                        } else if (statusTemp == 8) {
                            beans.addAll(result.commentInfos);
                        }
                        adapter.setCommentInfos(beans);
                        adapter.notifyDataSetChanged();

                        // Fewer than the requested ten comments marks the last page: a page of 7
                        // turns load-more off, and a full page of 10 turns it on.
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
