/*
 * Withdrawal screen: the user picks a bank card through MyCardActivity and enters an amount, then
 * moves on to InputPWDActivity with both. hasCard and selectCard are filled only when
 * MyCardActivity returns RESULT_OK. Together they decide which of the two card panels is visible
 * and whether the next button does anything. A static instance lets other screens close this page
 * with finishSelf, and onDestroy clears it if the page closes on its own.
 */
package com.zendemex.merchant.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.wallet.bean.CardInfo;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 提现
 */
public class CashActivity extends BaseActivity{
	
	private static CashActivity instance;

	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.ll_hascard)  private LinearLayout ll_hascard;
	@ViewInject(R.id.ll_nocard)  private LinearLayout ll_nocard;
	
	@ViewInject(R.id.et_money)  private EditText et_money;
	@ViewInject(R.id.tv_cardname)  private TextView tv_cardname;
	private boolean hasCard = false;
	private CardInfo selectCard;
	
	@Override
	public void setContentLayout() {
		instance = this;
		setContentView(R.layout.activity_cash);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("提现");
		findViewById(R.id.bt_next).setOnClickListener(this);
		ll_nocard.setOnClickListener(this);
		ll_hascard.setOnClickListener(this);
		
	}

	@Override
	public void dealLogicAfterInitView() {
		// hasCard is still false on first display, so the no-card panel shows until a card comes
		// back.
		if(hasCard){
			ll_nocard.setVisibility(View.GONE);
			ll_hascard.setVisibility(View.VISIBLE);
		}else{
			ll_nocard.setVisibility(View.VISIBLE);
			ll_hascard.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			// Without a selected card the button does nothing and shows no message.
			if(hasCard){
				
				String money = et_money.getText().toString().trim();
				
				// Only emptiness is checked; the amount is passed on as typed.
				if(StringUtil.isNullOrEmpty(money)){
					showToast("请输入提现金额");
					return;
				}
				
				Bundle args = new Bundle();
				args.putString("money", money);
				args.putSerializable("CardInfo", selectCard);
				ActivitySkipUtil.skip(this, InputPWDActivity.class,args);
			}
			
			break;
		case R.id.ll_nocard:
		case R.id.ll_hascard:
			Bundle args = new Bundle();
			args.putString("from", "CashActivity");
			// Request code 100 is the one handled in onActivityResult; both panels open the same
			// picker.
			ActivitySkipUtil.skipForResult(this, MyCardActivity.class,args,100);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(resultCode == RESULT_OK){
				switch (requestCode) {
				case 100:
					selectCard = (CardInfo) data.getSerializableExtra("CardInfo");
					
					ll_hascard.setVisibility(View.VISIBLE);
					ll_nocard.setVisibility(View.GONE);
					hasCard = true;
					
					// Shows the last four digits, e.g. a card number ending in 1234 gives
					// bankname(尾号1234); a number shorter than four characters makes substring
					// throw.
					tv_cardname.setText(selectCard.bankname+"(尾号"+selectCard.cardNo.substring(selectCard.cardNo.length()-4)+")");
					break;

				default:
					break;
				}
			}
	}
	
	@Override
	protected void onDestroy() {
		// 页面关闭（如按返回键）后不再持有它
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void finishSelf(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}

}
