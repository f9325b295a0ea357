/*
 * Shows the about-us screen. Each web-page row opens CommonWebviewActivity with a title and a URL
 * constant in a Bundle, the WeChat row opens ConcernWechatActivity, and the back view closes the
 * screen. The phone row opens a confirm dialog built in showCallPhoneDialog. Its two buttons use
 * the activity as their click listener, so their taps come back through the same onClickEvent
 * switch as the page rows. Confirming strips hyphens from the displayed number and dials it
 * through CommonUtil.callPhone, so the number shown on screen is the one that gets called.
 */
package com.zendemex.merchant.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.widget.CustomDialog;

/**
 * 描述：关于我们
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * Holds the displayed service number; the confirm branch reads its text rather than a
     * constant, so changing the layout text changes the number dialed.
     */
    private TextView tv_telphonenumber;
    /**
     * A new dialog is created on every tap of the phone row; the dialog button cases dismiss it,
     * and they can only fire after showCallPhoneDialog has assigned it.
     */
    private CustomDialog customDialog;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_aboutus);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_sjlc).setOnClickListener(this);
        findViewById(R.id.tv_gclc).setOnClickListener(this);
        findViewById(R.id.tv_yhxy).setOnClickListener(this);
        findViewById(R.id.tv_cjwt).setOnClickListener(this);
        findViewById(R.id.tv_app).setOnClickListener(this);
        findViewById(R.id.tv_gzwx).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        tv_telphonenumber = (TextView) findViewById(R.id.tv_telphonenumber);
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_sjlc:
                // Every web-page row passes the same two keys, "title" and "url", which
                // CommonWebviewActivity reads by those names; a new row needs both.
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "试驾服务流程");
                bundle1.putString("url", Constants.URL_TESTDRIVER);
                ActivitySkipUtil.skip(this, CommonWebviewActivity.class, bundle1);
                break;
            case R.id.tv_gclc:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "购车服务流程");
                bundle2.putString("url", Constants.URL_BUYCAR);
                ActivitySkipUtil.skip(this, CommonWebviewActivity.class, bundle2);
                break;
            case R.id.tv_cjwt:
                Bundle bundle4 = new Bundle();
                bundle4.putString("title", "常见问题");
                bundle4.putString("url", Constants.URL_COMMON_PROBLEM);
                ActivitySkipUtil.skip(this, CommonWebviewActivity.class, bundle4);
                break;
            case R.id.tv_app:
                Bundle bundle5 = new Bundle();
                bundle5.putString("title", "APP介绍");
                bundle5.putString("url", Constants.URL_APP_INTRUDUCTION);
                ActivitySkipUtil.skip(this, CommonWebviewActivity.class, bundle5);
                break;
            case R.id.tv_gzwx:
                ActivitySkipUtil.skip(this,ConcernWechatActivity.class);
                break;
            case R.id.tv_yhxy:
                Bundle bundle3 = new Bundle();
                bundle3.putString("title","用户协议");//商家协议
                bundle3.putString("url", Constants.URL_SHOPAGREEMENT);
                ActivitySkipUtil.skip(this, CommonWebviewActivity.class,bundle3);
                break;
            case R.id.ll_phone:
                showCallPhoneDialog();
                break;
            // Cancel only closes the dialog; no call is placed.
            case R.id.dialog_button01:
                customDialog.dismiss();
                break;
            case R.id.dialog_button02:
                customDialog.dismiss();
                // Trimming and removing hyphens turns a displayed "400-123-4567" into "4001234567"
                // before it is handed on for dialing.
                String telphoneNumber = tv_telphonenumber.getText().toString().trim().replace("-","");
                CommonUtil.callPhone(this, telphoneNumber);
                break;
            default:
                break;
        }
    }

    /**
     * 描述：拨打客服电话
     */
    private void showCallPhoneDialog() {
        // 创建自定义的dialog对象
        customDialog = new CustomDialog(this, R.layout.dialog_common,
                R.style.Theme_dialog);
        RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
                .findViewById(R.id.relativeLayout1);
        ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
        // Integer division runs first, so a reported width of 1080 gives 1080 / 5 * 4 = 864, and
        // 1078 gives 215 * 4 = 860; the dialog takes about four fifths of that width.
        params.width = DensityUtil.getWidth(this) / 5 * 4;
        TextView dialog_context = (TextView) customDialog
                .findViewById(R.id.dialog_content);
        dialog_context.setText("您是否拨打客服电话？");
        dialog_context.setTextSize(16);
        TextView dialog_button01 = (TextView) customDialog
                .findViewById(R.id.dialog_button01);
        dialog_button01.setText("取消");
        dialog_button01.setTextSize(16);
        // Both buttons use the activity as listener, so their ids must stay handled in
        // onClickEvent.
        dialog_button01.setOnClickListener(this);
        TextView dialog_button02 = (TextView) customDialog
                .findViewById(R.id.dialog_button02);
        dialog_button02.setText("确认");
        dialog_button02.setTextSize(16);
        dialog_button02.setOnClickListener(this);
        customDialog.show();
    }

}
