/*
 * Menu for managing the payment password. One row opens ResetPWDActivity, which starts the change
 * flow by verifying the old password, and the other opens FindPayPWDActivity for a forgotten
 * password.
 */
package com.zendemex.merchant.wallet.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 描述：支付管理
 */
public class PayManagerActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_pay_manager);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		
	}

	@Override
	public void initView() {
		titleBar.setTitle("支付管理");
		
		// Both rows register this activity as their listener; onClickEvent tells them apart by
		// view id.
		findViewById(R.id.tv_reset_pay_pwd).setOnClickListener(this);
		findViewById(R.id.tv_forget_pay_pwd).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_reset_pay_pwd:
			ActivitySkipUtil.skip(PayManagerActivity.this, ResetPWDActivity.class);
			break;
		case R.id.tv_forget_pay_pwd:
			ActivitySkipUtil.skip(PayManagerActivity.this, FindPayPWDActivity.class);
			break;

		default:
			break;
		}
	}

}
