package com.zendemex.merchant.wallet.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 设置支付密码
 */
public class FindConfirmPWDActivity extends BaseActivity{
	
	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.password_text) private TextView password_text;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activtiy_find_confirm_pwd);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("设置支付密码");
		
		// Only afterTextChanged acts; the other two callbacks are empty.
		password_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires each time the input reaches exactly six characters, so deleting one and
				// typing it again shows the toast again.
				if(s.toString().length() == 6){
					showToast("修改成功");
				}
			}
		});

	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		
	}

}
