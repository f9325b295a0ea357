/*
 * Shows the screen reached after the shop photo upload succeeds, whose detail button opens
 * AuthDetailActivity.
 */
package com.zendemex.merchant.auth.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 已经提交等待认证界面
 */
public class AuthWaittingActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_auth_waitting);
	}
	
	@Override
	public void dealLogicBeforeInitView() {
		// Injection must precede initView, which sets the title on titleBar.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		findViewById(R.id.btn_detail).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_detail:  // 页面跳转到查看详情页面
			// This screen stays open underneath the detail screen.
			ActivitySkipUtil.skip(this,AuthDetailActivity.class);
			break;
		default:
			break;
		}
	}
}
