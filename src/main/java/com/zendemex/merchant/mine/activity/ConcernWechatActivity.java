/*
 * Shows a static screen for following the WeChat account. After view injection it only sets the
 * title; it has no click handling and loads no data.
 */
package com.zendemex.merchant.mine.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 描述：关注微信号
 */
public class ConcernWechatActivity extends BaseActivity {

    @ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_concern_wechat);
    }

    @Override
    public void dealLogicBeforeInitView() {

    }

    @Override
    public void initView() {
        // Injection runs after setContentView so the annotated titleBar is found before setTitle
        // uses it.
        ViewUtils.inject(this);
        titleBar.setTitle("关注微信号");
    }

    @Override
    public void dealLogicAfterInitView() {

    }

    @Override
    public void onClickEvent(View v) {
    }
}
