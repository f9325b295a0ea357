/*
 * Displays a user's two verification images, taken from the CommonUserInfo passed in the extras;
 * each image loads from its address in the bean, with a placeholder drawable.
 */
package com.zendemex.merchant.mine.activity;

import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.message.bean.CommonUserInfo;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

/**
 * 用户认证
 * 
 */
public class UserAuthActivity extends BaseActivity {
	@ViewInject(R.id.nv_driverImg)
	private NetWorkImageView nv_driverImg;
	@ViewInject(R.id.nv_moveImg)
	private NetWorkImageView nv_moveImg;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	private CommonUserInfo userInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_user_auth);
		// The extras must carry a CommonUserInfo under "userInfo", as UserInfoActivity puts it.
		// initView reads its fields without a null check.
		userInfo = (CommonUserInfo) getIntent().getExtras().getSerializable("userInfo");
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Injection runs here so the view fields are already set when initView uses them.
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		nv_driverImg.loadBitmap(userInfo.driveImage, R.drawable.default_empty);
		nv_moveImg.loadBitmap(userInfo.moveImage, R.drawable.default_empty);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
	}
}
