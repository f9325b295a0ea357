/*
 * Forgot-payment-password entry screen whose only action is opening FindPayPWDWithCardActivity
 * when tv_temp is tapped.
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
 * 找回支付密码
 */
public class FindPayPWDActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_find_paypwd);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills titleBar, which initView reads, so this must run first.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("忘记支付密码");
		// tv_temp is the only view given this activity as its click listener, so it is the only
		// case onClickEvent handles.
		findViewById(R.id.tv_temp).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_temp:
			ActivitySkipUtil.skip(this, FindPayPWDWithCardActivity.class);
			break;

		default:
			break;
		}
	}

}
