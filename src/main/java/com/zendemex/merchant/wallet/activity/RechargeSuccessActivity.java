/*
 * Final page of the recharge flow: the title bar's back control is hidden, so the finish button is
 * the on-screen way out, and it closes the page through the inherited back handling.
 */
package com.zendemex.merchant.wallet.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 描述：充值【付款】详情
 */
public class RechargeSuccessActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_recharge_success);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("充值详情");
		titleBar.setBackVisible(false);
		
		findViewById(R.id.bt_finish).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_finish:
			// Calls the superclass back handling directly, closing this page as the back key
			// would.
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	
	
}
