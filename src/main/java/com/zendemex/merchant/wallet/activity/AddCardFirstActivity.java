/*
 * First step of adding a bank card: it collects the cardholder name and card number, checks only
 * that both are non-empty after trimming, and hands them to AddCardSecondActivity in a Bundle. A
 * static reference to the live instance lets other screens close this step through finishSelf once
 * the flow moves on.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 添加银行卡第一步
 *
 */
public class AddCardFirstActivity extends BaseActivity{
	
	/**
	 * Set in setContentLayout and cleared by finishSelf; it holds only the most recently created
	 * instance.
	 */
	private static AddCardFirstActivity instance;
	
	@ViewInject(R.id.titleBar) private CommonTitleBar titleBar;
	
	@ViewInject(R.id.et_name) private EditText et_name;
	@ViewInject(R.id.et_number) private EditText et_number;
	
	@Override
	public void setContentLayout() {
		instance = this;
		setContentView(R.layout.activity_addcard_first);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("添加银行卡");
		findViewById(R.id.bt_next).setOnClickListener(this);
		
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			handleNext();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 进行下一步操作
	 */
	private void handleNext(){
		
		// Trimming first means input made only of spaces counts as empty and is rejected below.
		String name = et_name.getText().toString().trim();
		String number = et_number.getText().toString().trim();
		
		if(!StringUtil.isNotNull(name)){
			showToast("请输入持卡人姓名");
			return;
		}
		
		if(!StringUtil.isNotNull(number)){
			showToast("请输入银行卡号");
			return;
		}
		
		Bundle args = new Bundle();
		// The keys name and number are the ones AddCardSecondActivity reads back.
		args.putString("name", name);
		args.putString("number", number);
		ActivitySkipUtil.skip(this, AddCardSecondActivity.class,args);
	}
	
	public static void finishSelf(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}

}
