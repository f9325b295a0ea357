/*
 * Shows the signed-in shop's profile page. On each resume it copies the ShopInfo held by
 * SoftApplication into the header image, name, phone and an authentication label. Clicks route to
 * the matching screen, and the authentication row picks its screen from the same status code. A
 * receiver is registered after the views are set up and unregistered in onDestroy. It takes a new
 * status from a "shop_auth" broadcast, saves it into the shared ShopInfo, refreshes the page, and
 * resets the push alias and tags from the updated info.
 */
package com.zendemex.merchant.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.auth.activity.AuthDetailActivity;
import com.zendemex.merchant.auth.activity.AuthFailActivity;
import com.zendemex.merchant.auth.activity.AuthWaittingActivity;
import com.zendemex.merchant.auth.activity.UnAuthActivity;
import com.zendemex.merchant.framework.fragment.BaseFragment;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.mine.activity.AboutUsActivity;
import com.zendemex.merchant.mine.activity.SaleCarBrandActivity;
import com.zendemex.merchant.mine.activity.SettingActivity;
import com.zendemex.merchant.mine.activity.ShopCommentActivity;
import com.zendemex.merchant.mine.activity.ShopInfoActivity;
import com.zendemex.merchant.task.activity.TaskRewardActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.HashSet;

public class MineFragment extends BaseFragment {

	private NetWorkImageView nv_header;
	/**
	 * Assigned on each resume from the application's ShopInfo. The receiver edits this same
	 * object, so it relies on a resume having run before a broadcast arrives.
	 */
	private ShopInfo shopInfo;
	private TextView tv_name;
	private TextView tv_username;
	private TextView tv_auth_status;
	private MyReceiver myReceiver = null;

	@Override
	protected View onLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, null);
	}

	@Override
	protected void dealLogicBeforeInitView() {

	}

	@Override
	protected void initView(View container) {
		nv_header = (NetWorkImageView) container.findViewById(R.id.nv_header);
		nv_header.setOnClickListener(this);
		tv_name = (TextView) container.findViewById(R.id.tv_name);
		tv_username = (TextView) container.findViewById(R.id.tv_username);
		tv_auth_status = (TextView) container
				.findViewById(R.id.tv_auth_status);
		container.findViewById(R.id.tv_salecar).setOnClickListener(this);
		container.findViewById(R.id.tv_setting).setOnClickListener(this);
		container.findViewById(R.id.tv_aboutus).setOnClickListener(this);
		container.findViewById(R.id.rl_my_point).setOnClickListener(this);
		container.findViewById(R.id.rl_auth).setOnClickListener(this);
		container.findViewById(R.id.tv_comment).setOnClickListener(this);
	}

	@Override
	protected void dealLogicAfterInitView() {
		// Registered on the host activity for the "shop_auth" action only; onDestroy unregisters
		// this same instance.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("shop_auth");
		baseFragmentActivity.registerReceiver(myReceiver, intentFilter);
	}

	@Override
	protected void onFragmentResume() {
		shopInfo = SoftApplication.softApplication.getShopInfo();
		nv_header.loadBitmap(shopInfo.photo, R.drawable.default_header_icon);
		tv_name.setText(shopInfo.name);
		tv_username.setText(shopInfo.telephone);

		// Codes are "-1" unverified, "0" under review, "1" verified and "2" rejected. Any other
		// value leaves the label's previous text in place.
		if ("-1".equals(shopInfo.shopValidate))
			tv_auth_status.setText("未认证");
		else if ("0".equals(shopInfo.shopValidate))
			tv_auth_status.setText("审核中");
		else if ("1".equals(shopInfo.shopValidate))
			tv_auth_status.setText("已认证");
		else if ("2".equals(shopInfo.shopValidate))
			tv_auth_status.setText("未通过");
	}

	@Override
	protected void onFragmentPause() {

	}

	@Override
	protected void onclickEvent(View view) {
		switch (view.getId()) {
		case R.id.nv_header:// 商戶詳情
			Bundle bundle = new Bundle();
			bundle.putBoolean("canEdit", true);
			ActivitySkipUtil.skip(context, ShopInfoActivity.class, bundle);
			break;

		case R.id.tv_salecar:// 我的销售车辆
			ActivitySkipUtil.skip(context, SaleCarBrandActivity.class);
			break;
		case R.id.rl_auth:// 认证
			// Reads the status fresh from the application, so a value saved by the receiver is
			// used even before the next resume. An unknown code opens nothing.
			String shopValidate = SoftApplication.softApplication.getShopInfo().shopValidate;
			if ("-1".equals(shopValidate)) {// 未认证
				ActivitySkipUtil.skip(context, UnAuthActivity.class);
			} else if ("0".equals(shopValidate)) {// 审核中
				ActivitySkipUtil.skip(context, AuthWaittingActivity.class);
			} else if ("1".equals(shopValidate)) {// 已认证
				ActivitySkipUtil.skip(context, AuthDetailActivity.class);
			} else if ("2".equals(shopValidate)) {// 认证失败
				ActivitySkipUtil.skip(context, AuthFailActivity.class);
			}
			break;
		case R.id.rl_my_point:// 任务与奖励
			ActivitySkipUtil.skip(context, TaskRewardActivity.class);
			break;
		case R.id.tv_comment:// 店铺评论
			ActivitySkipUtil.skip(context, ShopCommentActivity.class);
			break;
		case R.id.tv_aboutus:// 关于联系我们
			ActivitySkipUtil.skip(context, AboutUsActivity.class);
			break;
		case R.id.tv_setting:// 设置
			ActivitySkipUtil.skip(context, SettingActivity.class);
			break;
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("state");
			// The new status comes from the "state" extra. It is saved back to the application so
			// that other screens reading ShopInfo see it.
			shopInfo.shopValidate = state;
			SoftApplication.softApplication.setShopInfo(shopInfo);
			// 刷新认证状态, which was otherwise shown only on resume
			onFragmentResume();
			// 极光推送更新字段
			HashSet<String> hashSet = new HashSet<String>();
			hashSet.add(SoftApplication.softApplication.getShopInfo().shopId);
			if (!StringUtil.isNullOrEmpty(SoftApplication.softApplication.getShopInfo().cityNo)) {
				hashSet.add("c" + SoftApplication.softApplication.getShopInfo().cityNo);
			}
			if (SoftApplication.softApplication.getShopInfo().shopValidate.equals("1")
					&& !StringUtil.isNullOrEmpty(SoftApplication.softApplication.getShopInfo().cartSub)) {
				for (int i = 0; i < SoftApplication.softApplication.getShopInfo().cartSub.size(); i++) {
					hashSet.add("cs"
							+ SoftApplication.softApplication.getShopInfo().cartSub.get(i).cartSubId);
				}
			}
			JPushInterface.setAliasAndTags(SoftApplication.softApplication, SoftApplication.softApplication
					.getShopInfo().shopId, hashSet);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver added in dealLogicAfterInitView before the base teardown runs.
		baseFragmentActivity.unregisterReceiver(myReceiver);
		super.onDestroy();
	}

}
