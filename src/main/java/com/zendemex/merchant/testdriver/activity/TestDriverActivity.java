/*
 * Shows a two-tab screen of test drives, with a RadioGroup switching between an unfinished and a
 * finished fragment in R.id.rl_framelayout. Each fragment is made and added on its first visit and
 * afterwards only shown or hidden, with currentFragment tracking the one on screen. While the
 * activity is resumed, a broadcast receiver watches the "states" extra and lights the small dot of
 * a tab whose list changed. Selecting a tab hides its dot again.
 */
package com.zendemex.merchant.testdriver.activity;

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
import com.zendemex.merchant.testdriver.fragment.DriverNoFragment;
import com.zendemex.merchant.testdriver.fragment.DriverYesFragment;

/**
 * 试驾单界面：未完成(rb_no) / 已完成(rb_yes)
 */
public class TestDriverActivity extends BaseActivity implements OnCheckedChangeListener {
	private RadioGroup rg_container; /**试驾单大容器*/
	private ImageView iv_no_count; /**未完成的提示小圆点*/
	private ImageView iv_yes_count; /**已完成的提示小圆点*/
	private DriverNoFragment driverNoFragment; /**未完成的fragment*/
	private DriverYesFragment driverYesFragment; /**已完成的fragment*/
	/**
	 * currentFragment is the fragment on screen; newFragment is the one picked by the latest tab
	 * change, and replaceFragment compares the two.
	 */
	private Fragment currentFragment;
	private Fragment newFragment;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_testdriver);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		driverNoFragment = new DriverNoFragment();
		currentFragment = driverNoFragment;
		// Putting the first fragment in with replace leaves it added, so returning to the No tab
		// later takes the show branch in replaceFragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_framelayout, currentFragment).commit();

		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		rg_container.setOnCheckedChangeListener(this);

		iv_no_count = (ImageView) findViewById(R.id.iv_no_count);
		iv_yes_count = (ImageView) findViewById(R.id.iv_yes_count);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The No tab shows first; a stored finished-drive change lights the Yes dot.
		if (SharedPrefHelper.getInstance().getSJHJYes()) {
			iv_yes_count.setVisibility(View.VISIBLE);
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
		switch (checkedId) {
		case R.id.rb_no:
			if (driverNoFragment == null) {
				driverNoFragment = new DriverNoFragment();
			}
			newFragment = driverNoFragment;
			// Opening a tab clears its own dot, since its list is now in view.
			iv_no_count.setVisibility(View.GONE);
			break;
		case R.id.rb_yes:
			if (driverYesFragment == null) {
				driverYesFragment = new DriverYesFragment();
			}
			newFragment = driverYesFragment;
			iv_yes_count.setVisibility(View.GONE);
			break;
		}
		replaceFragment();
	}

	/**
	 * 替换fragment
	 */
	private void replaceFragment() {
		if (newFragment != currentFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The first visit adds the fragment and later visits only show it.
			if (!newFragment.isAdded()) {
				transaction.add(R.id.rl_framelayout, newFragment);
			} else {
				transaction.show(newFragment);
			}
			// Hiding instead of removing keeps each fragment's views and state across tab
			// switches.
			transaction.hide(currentFragment).commit();
			currentFragment = newFragment;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so broadcasts sent while
		// the screen is paused light no dot.
		IntentFilter filter = new IntentFilter();
		filter.addAction("GrabSingleActivity");
		filter.addAction("TestDriver");
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the register in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 103 (the customer chose this shop) and 106 change the unfinished list, 109 and 111 the
	 * finished one; the dot of the changed list lights while the other tab is showing.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which matches neither branch, so nothing changes.
			int states = intent.getIntExtra("states", -1);
			if (states == 103 || states == 106) {
				if (R.id.rb_yes == rg_container.getCheckedRadioButtonId()) {
					iv_no_count.setVisibility(View.VISIBLE);
				}
			} else if (states == 109 || states == 111) {
				if (R.id.rb_no == rg_container.getCheckedRadioButtonId()) {
					iv_yes_count.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Reads rg_container, so it only works after initView has run.
	 */
	public int getCheckedID() {
		return rg_container.getCheckedRadioButtonId();
	}
}
