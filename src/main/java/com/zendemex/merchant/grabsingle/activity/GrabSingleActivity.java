/*
 * Screen with two tabs, picked through a RadioGroup, that each host a fragment in
 * R.id.rl_framelayout; the SKIP_FLAG intent extra chooses which tab opens. initView first shows
 * the "no" fragment. dealLogicAfterInitView may then check another button, which runs
 * onCheckedChanged and replaceFragment, and these swap fragments by hiding and showing them
 * instead of recreating them. While the screen is resumed, a receiver shows or hides the two dot
 * indicators from a "states" extra and from the tab that is checked. getCheckedId gives the
 * checked button id to other code.
 */
package com.zendemex.merchant.grabsingle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.fragment.GrabSingleNoFragment;
import com.zendemex.merchant.grabsingle.fragment.GrabSingleYesFragment;
import com.zendemex.merchant.util.StringUtil;

/**
 * 抢单界面
 * @ClassName: GrabSingleActivity
 */
public class GrabSingleActivity extends BaseActivity implements OnCheckedChangeListener{
	private RadioGroup rg_container; /**抢单大容器*/
	private ImageView iv_no_count; /**未抢单的提示小圆点*/
	private ImageView iv_yes_count; /**已抢单的提示小圆点*/
	private GrabSingleNoFragment grabSingleNoFragment; /**不抢单的fragment*/
	private GrabSingleYesFragment grabSingleYesFragment; /**已抢单的fragment*/
	/**
	 * currentFragment is the fragment now visible; newFragment is the one the last checked button
	 * asked for, and replaceFragment compares the two.
	 */
	private Fragment currentFragment;
	private Fragment newFragment;
	public static final String SKIP_FLAG = "skip_flag";
	public static final String SKIP_FLAG_NO = "skip_flag_no";
	/**
	 * 此标识表示界面跳向的是已抢单界面
	 */
	public static final String SKIP_FLAG_YES = "skip_flag_yes";
	/**
	 * Starts empty so the equals checks in dealLogicAfterInitView never meet null when the extra
	 * is absent.
	 */
	private String stringExtra = "";
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_grab_single);
	}

	@Override
	public void dealLogicBeforeInitView() {
		if(!StringUtil.isNullOrEmpty(getIntent().getStringExtra(SKIP_FLAG))){
			stringExtra = getIntent().getStringExtra(SKIP_FLAG);
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		grabSingleNoFragment = new GrabSingleNoFragment();
		currentFragment = grabSingleNoFragment;
		// Uses replace so the container starts with only the "no" fragment; later swaps add, show
		// and hide on top of it.
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_framelayout, currentFragment).commit();
		
		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		rg_container.setOnCheckedChangeListener(this);
		
		iv_no_count = (ImageView) findViewById(R.id.iv_no_count);
		iv_yes_count = (ImageView) findViewById(R.id.iv_yes_count);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Needs rg_container from initView. Checking a button runs onCheckedChanged, which swaps
		// the fragment and hides that tab's dot; with no recognised flag, only the "yes" dot may
		// be shown, from the stored preference.
		if (stringExtra.equals(SKIP_FLAG_NO)) {
			rg_container.check(R.id.rb_no);
		}else if (stringExtra.equals(SKIP_FLAG_YES)) {
			rg_container.check(R.id.rb_yes);
		}else {
			if (SharedPrefHelper.getInstance().getXYDDYes()) {
				iv_yes_count.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * 按钮切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each fragment is created once and kept, so switching back reuses the same instance;
		// selecting a tab also clears that tab's dot.
		switch (checkedId) {
		case R.id.rb_no:
			if (grabSingleNoFragment == null) {
				grabSingleNoFragment = new GrabSingleNoFragment();
			}
			newFragment = grabSingleNoFragment;
			iv_no_count.setVisibility(View.GONE);
			break;
		case R.id.rb_yes:
			if (grabSingleYesFragment == null) {
				grabSingleYesFragment = new GrabSingleYesFragment();
			}
			newFragment = grabSingleYesFragment;
			iv_yes_count.setVisibility(View.GONE);
			break;
		}
		replaceFragment();
	}
	/**
	 * 替换fragment
	 */
	private void replaceFragment(){
		// Does nothing when the chosen fragment is already current, for example when rb_no is
		// checked right after initView. A fragment added before is shown rather than added twice,
		// and the old one is only hidden, so both stay attached.
		if (newFragment != currentFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!newFragment.isAdded()) {
				transaction.add(R.id.rl_framelayout, newFragment);
			}else {
				transaction.show(newFragment);
			}
			transaction.hide(currentFragment).commit();
			currentFragment = newFragment;
		}
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so dot updates arrive only while the screen is
		// in front; senders must use this class's simple name as the action.
		IntentFilter filter = new IntentFilter();
		filter.addAction(GrabSingleActivity.class.getSimpleName());
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		// A missing "states" extra gives -1, which matches neither branch, so nothing changes.
		int states = -1;
		@Override
		public void onReceive(Context context, Intent intent) {
			states = intent.getIntExtra("states", -1);
			// For 101 the "yes" dot is hidden and the "no" dot shows only while the "yes" tab is
			// checked; 103 mirrors this with the roles swapped.
			if (states == 101) {
				if (R.id.rb_no == rg_container.getCheckedRadioButtonId()) {
					iv_no_count.setVisibility(View.GONE);
				}else if (R.id.rb_yes == rg_container.getCheckedRadioButtonId()) {
					iv_no_count.setVisibility(View.VISIBLE);
				}
				iv_yes_count.setVisibility(View.GONE);
			}else if (states == 103) {
				if (R.id.rb_no == rg_container.getCheckedRadioButtonId()) {
					iv_yes_count.setVisibility(View.VISIBLE);
				}else if (R.id.rb_yes == rg_container.getCheckedRadioButtonId()) {
					iv_yes_count.setVisibility(View.GONE);
				}
				iv_no_count.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * RadioGroup returns -1 when no button is checked; initView must have run first.
	 */
	public int getCheckedId(){
		return rg_container.getCheckedRadioButtonId();
	}
	
	
	
	
	
	
}
