/*
 * Hosts a two-tab quotation screen: a radio group at the bottom switches the frame rl_framelayout
 * between a QuotationNoFragment, shown first, and a QuotationYesFragment created on first use.
 * onCheckedChanged picks the target fragment, and replaceFragment hides the current one and shows
 * or adds the target, so both fragments stay in the fragment manager once used. A broadcast with
 * action "QuotationActivity", received only between onResume and onPause, shows or hides the
 * new-order badge iv_no_count depending on the checked tab. A SKIP_FLAG extra equal to JPUSH_FLAG
 * makes the screen select the rb_no tab once the views exist.
 */
package com.zendemex.merchant.quotation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.quotation.fragment.QuotationNoFragment;
import com.zendemex.merchant.quotation.fragment.QuotationYesFragment;
import com.zendemex.merchant.util.StringUtil;

public class QuotationActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	public final static String SKIP_FLAG = "skip_flag";// 跳转标记
	public final static String JPUSH_FLAG = "jpush_flag";// 跳转标记

	/**
	 * currentFragment is the fragment now visible in rl_framelayout; newFragment is the one chosen
	 * by the last radio change, and replaceFragment compares the two by identity.
	 */
	private Fragment currentFragment, newFragment;

	private QuotationNoFragment quotationNoFragment;
	private QuotationYesFragment yesFragment;

	private RadioGroup rg_container; // 底部按钮
	private ImageView iv_no_count; // 个数 新订单个数
	/**
	 * Stays empty unless the SKIP_FLAG extra is non-empty, so the equals call in
	 * dealLogicAfterInitView never runs on null.
	 */
	private String stringExtra = "";//接收过来的值

	
	/**
	 * Reads rg_container and iv_no_count, which initView sets, so it must only be registered after
	 * initView; a broadcast while rb_yes is checked shows the badge, while rb_no is checked hides
	 * it.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 根据当前选中的按钮显示或隐藏新订单提示
			if (R.id.rb_no == rg_container.getCheckedRadioButtonId()) {
				iv_no_count.setVisibility(View.GONE);
			}else if(R.id.rb_yes == rg_container.getCheckedRadioButtonId()){
				iv_no_count.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_quotation);
	}

	@Override
	public void dealLogicBeforeInitView() {
		if (!StringUtil.isNullOrEmpty(getIntent().getStringExtra(SKIP_FLAG))) {
			stringExtra = getIntent().getStringExtra(SKIP_FLAG);
		}
	}

	@Override
	public void initView() {
		// 设置当前Fragment为QuotationNoFragment
		quotationNoFragment = new QuotationNoFragment();
		currentFragment = quotationNoFragment;
		// 从QuotationNoFragment开始
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.rl_framelayout, currentFragment).commit();

		// 找到单选组
		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		// 单选组注册事件监听器
		rg_container.setOnCheckedChangeListener(this);

		iv_no_count = (ImageView) findViewById(R.id.iv_no_count);

		//返回
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Uses rg_container, so this must run after initView; when rb_no is not already checked,
		// check() fires onCheckedChanged, which switches to QuotationNoFragment and hides the
		// badge.
		if(stringExtra.equals(JPUSH_FLAG)){
			rg_container.check(R.id.rb_no);
		}
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 单选组按钮选取后触发，切换Fragment
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		// 未选Fragment
		case R.id.rb_no:
			// 初始化未选Fragment
			if (quotationNoFragment == null) {
				quotationNoFragment = new QuotationNoFragment();

			}
			// 选择QuotationNoFragment
			newFragment = quotationNoFragment;
			// Opening the rb_no tab clears the new-order badge.
			iv_no_count.setVisibility(View.GONE);
			break;

		// 已选Fragment
		case R.id.rb_yes:
			// 初始化已选Fragment
			if (yesFragment == null) {
				yesFragment = new QuotationYesFragment();
			}
			// 选择QuotationYesFragment
			newFragment = yesFragment;
			break;

		default:
			break;
		}

		replaceFragment();
	}

	/**
	 * 切换Fragment
	 */
	private void replaceFragment() {
		// 如果currentFragment不为newFragment，则切换Fragment
		if (newFragment != currentFragment) {

			// Fragments are hidden rather than replaced, so each tab's fragment keeps its view and
			// state across switches.
			FragmentTransaction beginTransaction = getSupportFragmentManager()
					.beginTransaction();

			// 如果newFragment已经添加，则隐藏当前Fragment，显示newFragment
			if (newFragment.isAdded()) {
				beginTransaction.show(newFragment);
			}
			// 隐藏当前Fragment,添加newFragment
			else {
				beginTransaction.add(R.id.rl_framelayout, newFragment);
			}
			beginTransaction.hide(currentFragment).commit();
			// 修改当前Fragment为newFragment
			currentFragment = newFragment;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("QuotationActivity");
		
		registerReceiver(broadcastReceiver, intentFilter);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so badge updates arrive only while this screen
		// is in the foreground.
		unregisterReceiver(broadcastReceiver);
	}

}
