/*
 * First-launch guide: on the first run it shows three welcome images in a ViewPager with page dots
 * and records that the guide has been seen. On later runs it moves straight on. Every exit goes
 * through turnToMainActivity, which opens the main screen or the login screen based on the stored
 * login state and finishes this screen.
 */
package com.zendemex.merchant.login.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.login.adapter.NewSplashAdapter;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content view is set, so the window setup
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanRightSwipe(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_WELCOME, Context.MODE_PRIVATE);
		// Same preference file and key that WelcomeActivity reads to decide whether to open this
		// screen.
		boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
		// 第一次进入启动
		if (isFirst) {
			ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
			LinearLayout ll_dot = (LinearLayout) findViewById(R.id.ll_dot);

			// The adapter's clickInto callback leaves the guide, and ll_dot is passed in so the
			// adapter can show the page indicator.
			NewSplashAdapter newSplashAdapter = new NewSplashAdapter(new NewSplashAdapter.SplashAdapterListener() {
				@Override
				public void clickInto() {
					turnToMainActivity();
				}
			}, getLayoutInflater(), ll_dot);
			List<Integer> drawableIds = new ArrayList<>();
			drawableIds.add(R.drawable.welcome_img1);
			drawableIds.add(R.drawable.welcome_img2);
			drawableIds.add(R.drawable.welcome_img3);
			newSplashAdapter.setData(drawableIds);
			viewpager.setAdapter(newSplashAdapter);
			viewpager.setOnPageChangeListener(newSplashAdapter.new MyOnPageChangeListener());

			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The flag is cleared as soon as the guide is shown, so the guide appears only once
			// even if the user leaves it early.
			editor.putBoolean("isFirst", false);
			editor.apply();
		} else {
			turnToMainActivity();
		}
	}

	@Override
	public void onClickEvent(View v) {
		// Any click registered through the base class leaves the guide the same way.
		turnToMainActivity();
	}

	private void turnToMainActivity() {
		if (SoftApplication.softApplication.isLogin()) {
			ActivitySkipUtil.skip(this, MainActivity.class);
		} else {
			ActivitySkipUtil.skip(this, LoginActivity.class);
		}
		// Finishing keeps the guide out of the back stack.
		finish();
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onBackPressed() {
		finish();
		// Ends the whole process rather than only this screen.
		System.exit(0);
	}
}
