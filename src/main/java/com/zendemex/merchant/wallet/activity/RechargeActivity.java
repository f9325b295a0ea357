/*
 * Recharge screen that shows either a no-card panel or a has-card panel depending on hasCard,
 * chosen once after the views are set up. The next button opens RechargeSuccessActivity only when
 * hasCard is true.
 */
package com.zendemex.merchant.wallet.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 描述：充值
 */
public class RechargeActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.ll_nocard)
	private LinearLayout ll_nocard;
	
	@ViewInject(R.id.ll_hascard)
	private LinearLayout ll_hascard;
	
	//用户当前是否有绑定的银行卡
	private boolean hasCard = false;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_recharge);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("充值");
		
		findViewById(R.id.bt_next).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Sets both panels explicitly, so exactly one is visible whatever the layout declares.
		if(hasCard) {
			ll_nocard.setVisibility(View.GONE);
			ll_hascard.setVisibility(View.VISIBLE);
		} else {
			ll_nocard.setVisibility(View.VISIBLE);
			ll_hascard.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			// The same flag gates navigation, so the button behaves to match the panel chosen in
			// dealLogicAfterInitView.
			if(hasCard) {
				ActivitySkipUtil.skip(RechargeActivity.this, RechargeSuccessActivity.class);
			}
			break;

		default:
			break;
		}
	}

}
