/*
 * Lists the shop's car-sale orders ten per page in a pull-to-refresh list, and opens a detail
 * screen chosen by each order's state when a row is tapped. Every load goes through
 * getBuyCarOrderList, whose integer mode decides how the load finishes: 2 shows the loading view
 * and binds the adapter, 4 ends a pull-to-refresh and replaces the list, and 8 ends a load-more
 * and appends. onResume, the list callbacks and the broadcast receiver all call it and share the
 * pageIndex and saleCarBeans fields. The receiver exists only between onResume and onPause.
 */
package com.zendemex.merchant.sale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.sale.adapter.SaleCarAdapter;
import com.zendemex.merchant.sale.bean.SaleCarBean;
import com.zendemex.merchant.sale.parser.SaleCarOrderParser;
import com.zendemex.merchant.sale.response.SaleCarOrderResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * @Description:卖车环节
 */
public class SaleCarActivity extends BaseActivity {
    @ViewInject(R.id.loading)
    private LinearLayout loadingView;
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    @ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    private SaleCarAdapter adapter;
    /**
     * Backing list handed to the adapter; modes 2 and 4 replace it with the server page, and mode
     * 8 appends the next page to it.
     */
    private List<SaleCarBean> saleCarBeans;
    /**
     * Sent with every request; reset to 1 before full reloads, raised before a load-more, and
     * stepped back when that load-more fails.
     */
    private int pageIndex = 1;    //页码，每页10条数据
    /**
     * Created and registered in each onResume and released in onPause, so it is null while the
     * screen is paused.
     */
    private MyReceiver myReceiver;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_salecar);
    }

    @Override
    public void dealLogicBeforeInitView() {
        adapter = new SaleCarAdapter(this);
        saleCarBeans = new ArrayList<SaleCarBean>();
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        titleBar.setTitle("成交环节");
        View headerView = View.inflate(this, R.layout.divider_content, null);
        xlistview.addHeaderView(headerView);// 添加头布局
        // Load-more stays off until a response returns a full page of 10 orders.
        xlistview.setPullLoadEnable(false);// 设置不显示加载更多
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats the first two list positions as non-order rows, so with 10
                // orders only positions 2 to 11 are accepted, and position 3 maps to adapter item
                // 1.
                if (position > 1 && position <= adapter.getCount() + 1) {
                    SaleCarBean buyCarOrderBean = (SaleCarBean) adapter.getItem(position - 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("carspecialorderId", buyCarOrderBean.carspecialorderId);
                    // The order's sstate string picks which screen opens, and each screen receives
                    // only the order id through the bundle.
                    if (buyCarOrderBean.sstate.equals("1")) {//待确认 卖车
                        ActivitySkipUtil.skip(SaleCarActivity.this, ConfirmSaleCarActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("2")) {//待消费者确认订单
                        ActivitySkipUtil.skip(SaleCarActivity.this, WaitUserConfirmActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("3")) {//待交车 卖车成功
                        ActivitySkipUtil.skip(SaleCarActivity.this, SaleCarSuccessActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("4")) {//消费者确认成功
                        ActivitySkipUtil.skip(SaleCarActivity.this, SaleCarYesActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("5")) {//消费者确认失败
                        ActivitySkipUtil.skip(SaleCarActivity.this, SaleCarNoActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("-1")) {//订单取消
                        ActivitySkipUtil.skip(SaleCarActivity.this, SaleCarCancelActivity.class, bundle);
                    } else if (buyCarOrderBean.sstate.equals("-2")) {//后台未处理

                    }
                }
            }
        });
        xlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!NetUtil.isNetDeviceAvailable(softApplication)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopRefresh();
                } else {
                    // A pull-to-refresh always starts again from page 1 in mode 4, which replaces
                    // the loaded list.
                    pageIndex = 1;
                    getBuyCarOrderList(4);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(softApplication)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                } else {
                    // The page is raised before the request so it asks for the next page;
                    // onComplete lowers it again if the load fails.
                    pageIndex++;
                    getBuyCarOrderList(8);
                }
            }
        });
        tv_add.setOnClickListener(this);
    }

    @Override
    public void dealLogicAfterInitView() {
    }

    @Override
    protected void onResume() {
        // When statueFlag is 2, this reloads in mode 2 with the loading view and then sets the
        // flag to 4; otherwise it reloads from page 1 in mode 4.
        if (statueFlag == 2) {
            getBuyCarOrderList(2);
            statueFlag = 4;
        } else {
            pageIndex = 1;
            getBuyCarOrderList(4);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SaleCar");
        myReceiver = new MyReceiver();
        // Registered here and unregistered in onPause, so broadcasts are only handled while the
        // screen is in the foreground.
        registerReceiver(myReceiver, intentFilter);

        SharedPrefHelper.getInstance().setSaleCar(false); // 重置进入订单页面的标志

        super.onResume();
    }

    @Override
    protected void onPause() {
        // The null check and reset prevent unregistering the same receiver twice.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onPause();
    }

    // 卖车通知分为 卖车中 和 卖车成功
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int states = intent.getIntExtra("states", -1);
            // States 502 and 504 both trigger the same reload: page 1 in mode 2, with the loading
            // view shown; any other value, including the default -1, is ignored.
            if (states == 502) {
                pageIndex = 1;
                getBuyCarOrderList(2);
            } else if (states == 504) {
                pageIndex = 1;
                getBuyCarOrderList(2);
            }
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                ActivitySkipUtil.skip(this, SaleCarAddActivity.class);
                break;
        }
    }

    /**
     * @Description:获取卖车订单
     */
    private void getBuyCarOrderList(final int statusTemp) {
        // With no network, only a toast is shown and no loading indicator is started, so there is
        // nothing to stop.
        if (!NetUtil.isNetDeviceAvailable(this)) { // 网络不可用
            showToast(R.string.network_is_not_available);
        } else {
            String shopId = softApplication.getShopInfo().shopId;

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("sId", shopId);
            // The server pages by pageIndex with a fixed size of 10, which matches the size check
            // in onComplete.
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", "10");

            Request request = RequestMaker.getInstance()
                    .getRequest(params, new SaleCarOrderParser(), ServerInterfaceDefinition.OPT_GET_BUY_CAR_ORDER_LIST);

            // Only mode 2 uses the full-screen loading view; modes 4 and 8 rely on the list's own
            // refresh and load-more indicators.
            if (statusTemp == 2) {
                loadingView.setVisibility(View.VISIBLE);
            }

            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SaleCarOrderResponse>() {
                @Override
                public void onComplete(SaleCarOrderResponse result) {
                    // Each indicator is stopped before the result is checked, so it also ends when
                    // the response is null or an error.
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
                    // A null or error result leaves the current list and load-more setting
                    // unchanged.
                    if (result != null) {
                        if (result.code == Constants.ERROR_CODE_OK) {
                            if (statusTemp == 2) {
                                saleCarBeans = result.saleCarOrderBeans;

                                adapter.setSaleCarBeans(saleCarBeans);
                                // Only mode 2 attaches the adapter to the list; the other modes
                                // update the adapter's data and notify it.
                                xlistview.setAdapter(adapter);
                            } else if (statusTemp == 4) {
                                saleCarBeans = result.saleCarOrderBeans;
                            } else if (statusTemp == 8) {
                                saleCarBeans.addAll(result.saleCarOrderBeans);
                            }
                            adapter.setSaleCarBeans(saleCarBeans);
                            adapter.notifyDataSetChanged();
                            // A short page means there is nothing more to fetch; for example, 7
                            // orders disable load-more, while exactly 10 enable it.
                            if (result.saleCarOrderBeans.size() < 10) {

                                xlistview.setPullLoadEnable(false);
                            } else {
                                xlistview.setPullLoadEnable(true);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is reset both here and in onResume, so it is cleared whether the screen resumes
        // or is destroyed.
        SharedPrefHelper.getInstance().setSaleCar(false); // 重置进入订单页面的标志
        super.onDestroy();
    }

}
