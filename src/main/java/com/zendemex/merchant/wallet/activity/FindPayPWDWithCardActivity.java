/*
 * Screen for a forgotten payment password: once the layout is set and the title bar is injected,
 * tapping the next button passes the shop's stored telephone to VerifyTelActivity under the key
 * "phone", so the next step already has the number.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 描述：忘记支付密码
 */
public class FindPayPWDWithCardActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_findpaypwd_withcard);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills the @ViewInject fields from the layout set in setContentLayout; initView uses
		// titleBar, so this must run before it.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("忘记支付密码");
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			Bundle bundle = new Bundle();
			bundle.putString("phone", softApplication.getShopInfo().telephone);
			ActivitySkipUtil.skip(FindPayPWDWithCardActivity.this, VerifyTelActivity.class, bundle);
			break;
		default:
			break;
		}
	}

}
