/*
 * Hosts the bottom navigation and the fragment area main_content. The home fragment is added in
 * initView. The point mall and mine fragments are created on first selection and then kept, and
 * tabs are switched by hiding and showing fragments rather than replacing them. Choosing the
 * message tab opens a separate screen and moves the check back to the tab that was showing.
 */
package com.zendemex.merchant.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.mall.fragment.PointMallFragmentAll;
import com.zendemex.merchant.message.activity.SystemMsgActivity;
import com.zendemex.merchant.mine.fragment.MineFragment;
import com.zendemex.merchant.util.ActivitySkipUtil;

/**
 * 主界面：底部导航 首页 / 消息 / 积分商城 / 我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup main_navigation; // 底部导航
	private MainFragment mainFragment; // 首页
	private PointMallFragmentAll pointMallFragmentAll; // 积分商城
	private MineFragment mineFragment; // 我的
	private Fragment currentFragment, newFragment;
	/**
	 * The tab whose fragment is showing. The message tab opens a screen of its own, so the check
	 * goes back to this tab.
	 */
	private int currentCheckedId = R.id.radio_main;

	@Override
	public void setContentLayout() {
		// 主界面不能右滑关闭
		setCanRightSwipe(false);
		setContentView(R.layout.activity_main);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// 从首页开始
		mainFragment = new MainFragment();
		currentFragment = mainFragment;
		// Added directly rather than through replaceFragment, since nothing is showing yet and
		// nothing needs hiding.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, currentFragment).commit();

		main_navigation = (RadioGroup) findViewById(R.id.main_navigation);
		// The listener is set after the first fragment is in place, so onCheckedChanged always has
		// a currentFragment to hide.
		main_navigation.setOnCheckedChangeListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * 底部导航切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_main:
			newFragment = mainFragment;
			break;
		case R.id.radio_message:
			// 消息：打开系统通知，导航选中回到原来的页签
			ActivitySkipUtil.skip(this, SystemMsgActivity.class);
			((RadioButton) findViewById(currentCheckedId)).setChecked(true);
			// Returning here leaves currentCheckedId and the shown fragment unchanged. The
			// setChecked above fires onCheckedChanged again for the old tab; coming from the mall
			// tab, for example, it picks pointMallFragmentAll, which is already current, so
			// replaceFragment changes nothing.
			return;
		case R.id.radio_pointmall:
			// Created on the first selection only; later selections reuse the same instance.
			if (pointMallFragmentAll == null) {
				pointMallFragmentAll = new PointMallFragmentAll();
			}
			newFragment = pointMallFragmentAll;
			break;
		case R.id.radio_mine:
			if (mineFragment == null) {
				mineFragment = new MineFragment();
			}
			newFragment = mineFragment;
			break;
		default:
			// An unknown id changes nothing.
			return;
		}
		// Stored only for tabs that show a fragment, so the message tab can move the check back to
		// this one.
		currentCheckedId = checkedId;
		replaceFragment();
	}

	/**
	 * 显示已添加的新页面或添加之，并隐藏当前页面
	 */
	private void replaceFragment() {
		// Choosing the tab that is already showing commits no transaction.
		if (newFragment != currentFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Each fragment is added once and only shown afterwards, so it keeps its state.
			if (newFragment.isAdded()) {
				transaction.show(newFragment);
			} else {
				transaction.add(R.id.main_content, newFragment);
			}
			// Hiding the old fragment and showing or adding the new one go in one transaction, so
			// both change together.
			transaction.hide(currentFragment).commit();
			currentFragment = newFragment;
		}
	}

	/**
	 * 主界面返回即退出
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
