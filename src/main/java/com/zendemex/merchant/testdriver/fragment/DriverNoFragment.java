/*
 * Shows the current shop's test-drive orders fetched with state "0", ten per page, in a
 * pull-to-refresh list, and opens a screen chosen by each row's sstate. On each resume it loads
 * the list: when statueFlag is 2 it shows the loading view and then sets the flag to 4, otherwise
 * it quietly refreshes from page 1. Resume also registers a broadcast receiver that pause removes,
 * so the two must alternate. Every successful load passes through doCount, which rebinds the rows
 * and restarts a one-second Timer. Each tick reaches the adapter through the handler as the server
 * time plus the seconds elapsed.
 */
package com.zendemex.merchant.testdriver.fragment;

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
import com.zendemex.merchant.testdriver.activity.DriverSuccessActivity;
import com.zendemex.merchant.testdriver.activity.EvaluationActivity;
import com.zendemex.merchant.testdriver.activity.MakesureGetCarActivity;
import com.zendemex.merchant.testdriver.activity.SendCarActivity;
import com.zendemex.merchant.testdriver.activity.ShopCancelActivity;
import com.zendemex.merchant.testdriver.activity.TestDriverActivity;
import com.zendemex.merchant.testdriver.activity.UserCancelActivity;
import com.zendemex.merchant.testdriver.activity.WaittingGoShopActivity;
import com.zendemex.merchant.testdriver.activity.WaittingUserConfirmActivity;
import com.zendemex.merchant.testdriver.adapter.TestDriverNoAdapter;
import com.zendemex.merchant.testdriver.bean.TestDriverInfo;
import com.zendemex.merchant.testdriver.parser.TestDriverListParser;
import com.zendemex.merchant.testdriver.response.TestDriverListResponse;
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

public class DriverNoFragment extends BaseFragment {
    @ViewInject(R.id.xlistview)
    private XListView xlistview;
    @ViewInject(R.id.loading)
    private LinearLayout loadingView;
    private TestDriverNoAdapter adapter;
    /**
     * Starts at 1 and is reset to 1 before every full reload. Only load more increments it, and
     * a failed load more takes it back.
     */
    private int pageIndex = 1;
    /**
     * Rows shown by the adapter; a full load replaces this with the response's own list object,
     * and load more appends to whatever list it holds at that moment.
     */
    private List<TestDriverInfo> beans;
    private MyReceiver myReceiver;
    /**
     * At most one clock runs: doCount cancels the old Timer before making a new one, and
     * onDestroyView cancels it when the view goes.
     */
    private Timer timer;
    /**
     * Seconds ticked since the last serverTime; reset to 0 in doCount and raised on the Timer
     * thread.
     */
    private int count;
    /**
     * Scratch calendar reused by every tick to add count seconds to the server time.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_driver, null);
    }

    @Override
    protected void dealLogicBeforeInitView() {
        // The adapter made here is the one dealLogicAfterInitView attaches to the list and the one
        // the item click listener reads from.
        beans = new ArrayList<TestDriverInfo>();
        adapter = new TestDriverNoAdapter(baseFragmentActivity);
        adapter.setDriverInfos(beans);
        adapter.setOnPositionClickListener(new TestDriverNoAdapter.OnPositionClickListener() {
            @Override
            public void onPositionClick(TestDriverInfo info) {
                // Opens the map on a row's location; the coordinates go over as the strings the
                // server sent, not as numbers.
                Intent intent = new Intent(baseFragmentActivity, BaiduMapActivity.class);
                intent.putExtra("latitude", info.lat);
                intent.putExtra("longitude", info.lon);
                intent.putExtra("address", info.address);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView(View view) {
        // Fills the @ViewInject fields from the inflated view; xlistview and loadingView stay null
        // until this runs.
        ViewUtils.inject(this, view);
        // Load more stays off until a load returns a full page of ten rows.
        xlistview.setPullLoadEnable(false);
        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                int count = adapter.getCount();
                // position 0 is the list header
                if (position > 0 && position <= count) {
                    // Example: a tap at position 3 reads adapter item 2, since the header takes
                    // position 0.
                    TestDriverInfo temp = (TestDriverInfo) adapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    // Detail screens receive only the order id, under the key temp.
                    bundle.putSerializable("temp", temp.cardriveId);
                    // sstate picks the screen; 7 and any other value not listed here open nothing.
                    if (temp.sstate.equals("1")) {
                        ActivitySkipUtil.skip(context, SendCarActivity.class, bundle);
                    } else if (temp.sstate.equals("2")) {
                        ActivitySkipUtil.skip(context, MakesureGetCarActivity.class, bundle);
                    } else if (temp.sstate.equals("3")) {
                        ActivitySkipUtil.skip(context, WaittingUserConfirmActivity.class, bundle);
                    } else if (temp.sstate.equals("4")) {
                        ActivitySkipUtil.skip(context, EvaluationActivity.class, bundle);
                    } else if (temp.sstate.equals("5")) {
                        ActivitySkipUtil.skip(context, WaittingGoShopActivity.class, bundle);
                    } else if (temp.sstate.equals("6")) {
                        ActivitySkipUtil.skip(context, DriverSuccessActivity.class, bundle);
                    } else if (temp.sstate.equals("8")) {
                        ActivitySkipUtil.skip(context, UserCancelActivity.class, bundle);
                    } else if (temp.sstate.equals("9")) {
                        ActivitySkipUtil.skip(context, ShopCancelActivity.class, bundle);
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
                    // A refresh restarts from page 1 so its result replaces the whole list.
                    pageIndex = 1;
                    getTestDriverList(4);
                }
            }

            @Override
            public void onLoadMore() {
                if (!NetUtil.isNetDeviceAvailable(context)) {
                    showToast(R.string.network_is_not_available);
                    xlistview.stopLoadMore();
                } else {
                    // The page number is raised before the request and lowered again in onComplete
                    // if the page fails, e.g. 2 becomes 3 and falls back to 2.
                    pageIndex++;
                    getTestDriverList(8);
                }
            }
        });
    }

    @Override
    protected void dealLogicAfterInitView() {
        xlistview.setAdapter(adapter);
    }

    @Override
    protected void onFragmentResume() {
        // statueFlag 2 asks for the full-screen loading view on this load; setting it to 4 makes
        // every later resume a quiet page-1 refresh.
        if (statueFlag == 2) {
            getTestDriverList(2);
            statueFlag = 4;
        } else {
            pageIndex = 1;
            getTestDriverList(4);
        }
        // A new receiver is made on every resume and kept in myReceiver so onFragmentPause can
        // unregister that same instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GrabSingleActivity");
        intentFilter.addAction("TestDriver");
        myReceiver = new MyReceiver();
        baseFragmentActivity.registerReceiver(myReceiver, intentFilter);
        // The SJHJNo flag is cleared each time this fragment resumes.
        SharedPrefHelper.getInstance().setSJHJNo(false);
    }

    @Override
    protected void onclickEvent(View v) {

    }

    // statusTemp: 2 = initial load, 4 = pull refresh, 8 = load more
    private void getTestDriverList(final int statusTemp) {
        // Without a network only a toast is shown and no indicator is stopped here; onRefresh and
        // onLoadMore check first and stop their own indicators.
        if (!NetUtil.isNetDeviceAvailable(baseFragmentActivity)) {
            showToast(R.string.network_is_not_available);
        } else {
            if (statusTemp == 2) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The shop id comes from the application's stored shop info; pageSize 10 must match
            // the full-page test in onComplete.
            String shopId = SoftApplication.softApplication.getShopInfo().shopId;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("id", shopId);
            hashMap.put("state", "0");
            hashMap.put("pageIndex", String.valueOf(pageIndex));
            hashMap.put("pageSize", "10");
            Request request = RequestMaker.getInstance().getRequest(hashMap, new TestDriverListParser(), ServerInterfaceDefinition.OPT_GET_TESTDRIVER);
            getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TestDriverListResponse>() {
                @Override
                public void onComplete(TestDriverListResponse result) {
                    // Each mode stops its own indicator first, whether or not the request
                    // succeeded.
                    if (statusTemp == 2) {
                        loadingView.setVisibility(View.GONE);
                    } else if (statusTemp == 4) {
                        xlistview.stopRefresh();
                    } else if (statusTemp == 8) {
                        xlistview.stopLoadMore();
                    }
                    if (result != null && result.code == Constants.ERROR_CODE_OK) {
                        if (statusTemp == 2) {
                            // A full load keeps the response's list object itself, so a later load
                            // more appends into that same list.
                            beans = result.driverInfos;
                        } else if (statusTemp == 4) {
                            beans = result.driverInfos;
                        } else if (statusTemp == 8) {
                            beans.addAll(result.driverInfos);
                        }

                        // doCount hands beans to the adapter and restarts the clock from this
                        // response's serverTime.
                        doCount(result);

                        // A short page means there is no more data: 7 rows turns load more off,
                        // while exactly 10 leaves it on, and if the next page comes back empty
                        // that load turns it off.
                        if (result.driverInfos.size() < 10) {
                            xlistview.setPullLoadEnable(false);
                        } else {
                            xlistview.setPullLoadEnable(true);
                        }
                    } else if (statusTemp == 8) {
                        // The page was not loaded, so the next load more asks for it again.
                        pageIndex--;
                    }
                }
            });
        }
    }

    // Ticks the adapter's clock forward from the server time once per second
    private void doCount(TestDriverListResponse result) {
        // Cancelling first keeps two timers from ticking into the adapter together.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        try {
            adapter.setDriverInfos(beans);
            // If serverTime does not parse, the exception skips setCurrentTime, the notify and the
            // new timer: the rows are handed over, but no redraw is asked for and no clock starts.
            adapter.setCurrentTime(DateUtil.yyyy_MM_dd_HHmmss.parse(result.serverTime));
            adapter.notifyDataSetChanged();

            timer = new Timer();
            count = 0;
            final Date date = DateUtil.yyyy_MM_dd_HHmmss.parse(result.serverTime);
            // Runs on the Timer's own thread, first with no delay and then every 1000 ms; the
            // first tick already shows server time plus 1 second, and the third shows plus 3.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    count = count + 1;
                    calendar.setTime(date);
                    calendar.add(Calendar.SECOND, count);
                    Date currentDate = calendar.getTime();
                    // The Date is posted to handler so the adapter is touched on the thread that
                    // created the fragment, not on the Timer thread.
                    Message msg = new Message();
                    msg.obj = currentDate;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops new ticks from being posted once the view is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The cast assumes the host is TestDriverActivity; the flag is cleared only when rb_no is
        // the checked button.
        if (((TestDriverActivity) baseFragmentActivity).getCheckedID() == R.id.rb_no) {
            SharedPrefHelper.getInstance().setSJHJNo(false);
        }
    }

    @Override
    protected void onFragmentPause() {
        // The null check keeps a second pause from unregistering the same receiver twice.
        if (myReceiver != null) {
            baseFragmentActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // A missing states extra reads as -1 and, like 101 and any other unlisted code,
            // changes nothing.
            int states = intent.getIntExtra("states", -1);

            switch (states) {
                case 101:
                    break;
                case 103:
                    // Codes 103 and 106 both reload from page 1 with the loading view shown.
                    pageIndex = 1;
                    getTestDriverList(2);
                    break;
                case 106:
                    pageIndex = 1;
                    getTestDriverList(2);
                    break;
            }
        }

    }

    /**
     * Created with the fragment, so it handles messages on that thread's looper; each tick's Date
     * becomes the adapter's current time, and the list redraws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                Date date = (Date) msg.obj;
                adapter.setCurrentTime(date);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
