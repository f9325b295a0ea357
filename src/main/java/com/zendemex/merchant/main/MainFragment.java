/*
 * Home screen fragment with four entry tiles (quotation, shop car sale, order grabbing, test
 * drive) and a wallet button; each tile has a red-dot ImageView. The dots are set in two ways. On
 * each resume, a background thread waits 500 ms and posts message 100, whose handler reads flags
 * from SharedPrefHelper. A broadcast receiver, registered after view setup, also turns dots on
 * when matching actions arrive. The receiver is registered on the host activity in
 * dealLogicAfterInitView and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zendemex.merchant.main;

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
import android.widget.ImageView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.fragment.BaseFragment;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.quotation.activity.QuotationActivity;
import com.zendemex.merchant.sale.activity.SaleCarActivity;
import com.zendemex.merchant.testdriver.activity.TestDriverActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * main Fragment
 */
public class MainFragment extends BaseFragment {

    /**
     * Red-dot markers for the quotation, order-grab, test-drive and car-sale tiles. The receiver
     * and the handler both touch them, so initView must have found them first.
     */
    private ImageView iv_bjhj;
    private ImageView iv_xydd;
    private ImageView iv_sjhj;
    private ImageView iv_cjhj;

    /**
     * Binds to the looper of the thread that constructs the fragment. showTips relies on this to
     * move view updates off its worker thread.
     */
    private Handler mTipsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 syncs every dot with the stored flags. The order-grab and test-drive
                // dots show if either of their yes/no flags is set, and each dot hides when all of
                // its flags are false.
                case 100:
                    if (SharedPrefHelper.getInstance().getBJHJ())
                        iv_bjhj.setVisibility(View.VISIBLE);
                    else
                        iv_bjhj.setVisibility(View.GONE);

                    if (SharedPrefHelper.getInstance().getXYDDNo() || SharedPrefHelper.getInstance().getXYDDYes())
                        iv_xydd.setVisibility(View.VISIBLE);
                    else
                        iv_xydd.setVisibility(View.GONE);

                    if (SharedPrefHelper.getInstance().getSJHJNo() || SharedPrefHelper.getInstance().getSJHJYes())
                        iv_sjhj.setVisibility(View.VISIBLE);
                    else
                        iv_sjhj.setVisibility(View.GONE);

                    if (SharedPrefHelper.getInstance().getSaleCar())
                        iv_cjhj.setVisibility(View.VISIBLE);
                    else
                        iv_cjhj.setVisibility(View.GONE);

                    break;
            }
        }
    };

    /**
     * 广播接收更新红点
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // Action strings must match those added to the IntentFilter in dealLogicAfterInitView.
            // The receiver only ever shows dots and never hides them.
            if ("QuotationActivity".equals(actionStr)) {
                iv_bjhj.setVisibility(View.VISIBLE);

            } else if ("GrabSingleActivity".equals(actionStr)) {
                iv_xydd.setVisibility(View.VISIBLE);

                // A GrabSingleActivity broadcast whose states extra equals 103 also lights the
                // test-drive dot. A missing extra defaults to 0 and leaves that dot alone.
                int states = intent.getIntExtra("states", 0);
                if (states == 103) {
                    iv_sjhj.setVisibility(View.VISIBLE);
                }

            } else if ("SaleCar".equals(actionStr)) {
                iv_cjhj.setVisibility(View.VISIBLE);

            } else if ("TestDriver".equals(actionStr)) {
                iv_sjhj.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected View onLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void dealLogicBeforeInitView() {
    }

    @Override
    protected void initView(View rootView) {
        CommonTitleBar titleBar = (CommonTitleBar) rootView.findViewById(R.id.titleBar);
        titleBar.setTitle("空中4S店");
        iv_bjhj = (ImageView) rootView.findViewById(R.id.iv_bjhj);
        iv_xydd = (ImageView) rootView.findViewById(R.id.iv_xydd);
        iv_sjhj = (ImageView) rootView.findViewById(R.id.iv_sjhj);
        iv_cjhj = (ImageView) rootView.findViewById(R.id.iv_cjhj);

        titleBar.setBackVisible(false);

        rootView.findViewById(R.id.rl_bjd).setOnClickListener(this); // 报价单
        rootView.findViewById(R.id.rl_mdc).setOnClickListener(this); //卖店车
        rootView.findViewById(R.id.rl_qd).setOnClickListener(this); //抢单
        rootView.findViewById(R.id.rl_sjdd).setOnClickListener(this); //试驾单
        rootView.findViewById(R.id.bt_wallet).setOnClickListener(this); // 钱包
    }

    @Override
    protected void dealLogicAfterInitView() {
        // 广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QuotationActivity");
        intentFilter.addAction("GrabSingleActivity");
        intentFilter.addAction("SaleCar");
        intentFilter.addAction("TestDriver");
        // The receiver is registered on the activity, not the fragment, so onDestroy must
        // unregister it from the same activity.
        baseFragmentActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onFragmentResume() {
        showTips();
    }

    private void showTips() {
        // The 500 ms wait runs off the main thread, and the view update goes through mTipsHandler
        // because views may only be touched on their own thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    sleep(500);
                    mTipsHandler.sendEmptyMessage(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onclickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_bjd:
                ActivitySkipUtil.skip(context, QuotationActivity.class);
                // Clearing the stored quotation flag makes the next resume hide that dot; the
                // other tiles leave their flags unchanged.
                SharedPrefHelper.getInstance().setBJHJ(false);
                break;
            case R.id.rl_qd:
                ActivitySkipUtil.skip(context, GrabSingleActivity.class);
                break;
            case R.id.rl_sjdd:
                ActivitySkipUtil.skip(context, TestDriverActivity.class);
                break;
            case R.id.rl_mdc:
                ActivitySkipUtil.skip(context, SaleCarActivity.class);
                break;
            case R.id.bt_wallet:
                showToast("钱包即将开通");
                break;
        }
    }

    @Override
    protected void onFragmentPause() {
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in dealLogicAfterInitView.
        baseFragmentActivity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
