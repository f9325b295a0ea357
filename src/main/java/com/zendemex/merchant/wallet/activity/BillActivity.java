/*
 * Shows the shop's income and expense records in a pull-to-refresh list, loading them page by page
 * from the server. getBillList serves three callers, told apart by a status code: the first load
 * after the views are set up, pull-to-refresh and load-more. That code picks which progress
 * indicator to stop and whether the returned page replaces or extends billInfos. All three share
 * pageIndex, and a tapped row opens BillDetailActivity with its BillInfo.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.wallet.adapter.BillListAdapter;
import com.zendemex.merchant.wallet.bean.BillInfo;
import com.zendemex.merchant.wallet.parser.BillListParser;
import com.zendemex.merchant.wallet.response.BillListResponse;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收入明细
 */
public class BillActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.loading) private LinearLayout loading;
	@ViewInject(R.id.listview) private XListView xlistview;
	
	/**
	 * Created in dealLogicAfterInitView, after initView has registered the listeners that use it.
	 */
	private BillListAdapter adapter;
	
	/**
	 * Pages start at 1. Refresh resets the page to 1, and load-more advances it before the request
	 * is sent (and takes it back when that load fails).
	 */
	private int pageIndex = 1;
	/**
	 * Sent as the page size; the load-more check in the callback compares against the literal 10,
	 * so both must change together.
	 */
	private int pageSize = 10;

	private List<BillInfo> billInfos;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activtiy_bill);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		
		titleBar.setTitle("收入和支出");
		// Load-more starts off and is turned on only after a successful page with at least 10
		// rows.
		xlistview.setPullLoadEnable(false);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第0项为下拉刷新头
				if(position >= 1 && position < adapter.getCount() + 1){
					// Example: position 1 is item 0; with 10 items, position 11 falls outside the
					// range and is ignored.
					BillInfo bi = (BillInfo) adapter.getItem(position - 1);
					if(bi != null){
						Bundle args = new Bundle();
						args.putSerializable("billInfo", bi);
						ActivitySkipUtil.skip(BillActivity.this, BillDetailActivity.class,args);
					}
				}
			}
		});
		
		
		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// 判断网络是否可用
				if(!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopRefresh();
					return;
				}
				// Refresh always restarts from page 1 so that the replacing list begins at the
				// top.
				pageIndex = 1;
				getBillList(4);
			}

			@Override
			public void onLoadMore() {
				if(!NetUtil.isNetDeviceAvailable(softApplication)) {
					showToast(R.string.network_is_not_available);
					xlistview.stopLoadMore();
					return;
				}
				// Example: with pages 1 and 2 shown, this asks for page 3; a failed reply sets
				// pageIndex back to 2.
				pageIndex += 1;
				getBillList(8);
			}
        });

	}

	@Override
	public void dealLogicAfterInitView() {
		adapter = new BillListAdapter(this);
		billInfos = new ArrayList<BillInfo>();
		adapter.setBillInfos(billInfos);
		xlistview.setAdapter(adapter);
		
		getBillList(2);
		
	}

	@Override
	public void onClickEvent(View v) {

	}
	
	/**
	 * 获取账单列表
	 * @param statusTemp 2-首次加载, 4-刷新, 8-加载更多
	 */
	private void getBillList(final int statusTemp) {
		// 判断网络是否可用
		if(!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// 正在加载框
		if(statusTemp == 2){
			loading.setVisibility(View.VISIBLE);
		}

		// 封装请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", softApplication.getShopInfo().shopId);//商家id
		params.put("type", "1");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");

		// 生成请求对象
		Request request = RequestMaker.getInstance().getRequest(params, new BillListParser(), ServerInterfaceDefinition.OPT_BILL_LIST);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BillListResponse>() {
			@Override
			public void onComplete(BillListResponse result) {
				// 停止加载更多, 刷新
				if(statusTemp == 2){
					loading.setVisibility(View.GONE);
				}else if(statusTemp == 4){
					xlistview.stopRefresh();
				}else if(statusTemp == 8){
					xlistview.stopLoadMore();
					// 加载失败时页码退回，下次仍加载这一页
					if (result == null || result.code != Constants.ERROR_CODE_OK) {
						pageIndex -= 1;
					}
				}
				if (result != null) {
					if(result.code == Constants.ERROR_CODE_OK) {
						// First load and refresh replace the list with the returned page;
						// load-more appends to the list held so far.
						if (statusTemp == 2) {
							billInfos = result.billInfos;
						} else if (statusTemp == 4) {
							billInfos = result.billInfos;
						} else if (statusTemp == 8) {
							billInfos.addAll(result.billInfos);
						}
						// The adapter is handed the current list again because refresh may have
						// replaced the reference.
						adapter.setBillInfos(billInfos);
						adapter.notifyDataSetChanged();
						
						// A page with fewer than 10 rows is taken as the last. Exactly 10 enables
						// load-more even if the next page is empty, and that empty page then
						// disables it again.
						if(result.billInfos.size() < 10){
							xlistview.setPullLoadEnable(false);
						}else{
							xlistview.setPullLoadEnable(true);
						}
						
					} else {
						// A server error shows the server's message; a null result shows nothing
						// beyond stopping the indicator.
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	
}
