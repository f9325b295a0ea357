/*
 * Confirms a finished withdrawal by showing the card type, the bank name with the card's last four
 * digits, and the amount, all read from the launching Intent's extras selectCard and money.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.wallet.bean.CardInfo;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 提现成功
 */
public class CashSuccessActivity extends BaseActivity{
	
	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.tv_cardtype)  private TextView tv_cardtype;
	@ViewInject(R.id.tv_cardinfo)  private TextView tv_cardinfo;
	@ViewInject(R.id.tv_money)  private TextView tv_money;
	
	private CardInfo selectCard;
	private String money;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_cash_success);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		Bundle args = getIntent().getExtras();
		// A missing Bundle fails here, and a missing card fails in initView.
		selectCard = (CardInfo) args.getSerializable("selectCard");
		money = args.getString("money");
	}

	@Override
	public void initView() {
		titleBar.setTitle("提现详情");
		// The title-bar back is hidden, which leaves the finish button as the on-screen way out;
		// that button closes the page as the back key would.
		titleBar.setBackVisible(false);
		
		findViewById(R.id.bt_finish).setOnClickListener(this);
		
		tv_cardtype.setText(selectCard.banktype);
		tv_cardinfo.setText(selectCard.bankname+"(尾号"+selectCard.cardNo.substring(selectCard.cardNo.length()-4)+")");
		// money is shown exactly as passed, after a ￥ sign.
		tv_money.setText("￥"+money);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_finish:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

}
