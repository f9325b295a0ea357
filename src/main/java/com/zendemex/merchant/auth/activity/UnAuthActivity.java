/*
 * Entry screen for a shop that has not been authenticated, whose button starts the flow at
 * AuthFirstActivity. It keeps its latest instance in a static field, so AuthSecondActivity can
 * close it through finishSelf after a successful upload.
 */
package com.zendemex.merchant.auth.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * 没有认证的时候的view，点击进入商家认证信息填写的流程
 */
public class UnAuthActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	private static UnAuthActivity instance;
	
	@Override
	public void setContentLayout() {
		// Any newer instance overwrites this reference.
		instance = this;
		setContentView(R.layout.activity_unauth);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}
	
	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		findViewById(R.id.btn_authentication).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_authentication://跳转到步骤一页面
			ActivitySkipUtil.skip(this, AuthFirstActivity.class);
			break;
		default:
			break;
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

	/**
	 * 关闭当前页面实例
	 */
	public static void finishSelf() {
		 // Does nothing if no instance exists or it was already destroyed or finished.
		 if(instance != null) {
			 instance.finish();
			 instance = null;
		 }
	}
}
