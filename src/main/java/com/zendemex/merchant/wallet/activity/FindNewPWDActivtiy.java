/*
 * Second step of resetting the payment password: the user types a six-digit new password, and the
 * screen hands it to the confirm screen. Fields are filled by xUtils injection, and the text
 * watcher starts the next screen. A static reference to the live instance lets other code close
 * this screen through finishSelf.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.PasswordInputView;

/**
 * 描述：忘记支付密码-->输入新密码
 */
public class FindNewPWDActivtiy extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject, so the field is null until that call has run after
	 * setContentView.
	 */
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.password_text)
	private PasswordInputView password_text;

	/**
	 * Holds the current screen so that finishSelf can close it from a static call.
	 */
	private static FindNewPWDActivtiy instance;

	@Override
	public void setContentLayout() {
		// The instance is recorded before the layout is set, so finishSelf can reach this screen
		// from then on.
		instance = this;
		setContentView(R.layout.activtiy_reset_newpwd);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// inject needs the layout already set and must run before initView uses titleBar or
		// password_text.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("忘记支付密码");

		password_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Six digits entered: the confirm step gets the new password as "newpwd".
				if (s.toString().length() == 6) {
					Bundle bundle = new Bundle();
					bundle.putString("newpwd", s.toString());
					// This screen stays open underneath, and finishSelf is how it gets closed
					// later.
					ActivitySkipUtil.skip(FindNewPWDActivtiy.this, FindConfirmPWDActivity.class, bundle);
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

	/**
	 * Finishes the screen, drops it from SoftApplication.unDestroyActivityList and clears the
	 * reference. A second call does nothing.
	 */
	public static void finishSelf() {
		if (instance != null) {
			instance.finish();
			SoftApplication.unDestroyActivityList.remove(instance);
			instance = null;
		}
	}

}
