/*
 * The settings screen links to password change, problem feedback and a version check, and offers
 * logout. The logout button is shown only while the user is logged in. That check runs in initView
 * and again in onResume. Logout tears down the chat session and local contact data, clears the
 * login flag, and finishes every tracked activity. It then opens the login screen and resets the
 * push alias and tags.
 */
package com.zendemex.merchant.mine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.version.UpdateVersion;
import com.zendemex.merchant.widget.CommonTitleBar;

import easemob.chatui.db.UserDao;

import java.util.HashSet;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.rl_modify_password)
	private TextView rl_modify_password;// 修改密码
	@ViewInject(R.id.rl_problem_feedback)
	private TextView rl_problem_feedback;// 问题反馈
	@ViewInject(R.id.rl_version_update)
	private TextView rl_version_update;// 版本更新
	@ViewInject(R.id.loginout_button)
	private Button loginout_button;// 注销
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("设置");
		
		rl_modify_password.setOnClickListener(this);
		rl_version_update.setOnClickListener(this);
		rl_problem_feedback.setOnClickListener(this);
		loginout_button.setOnClickListener(this);
		
		// Hides logout for logged-out users; the same check in onResume keeps it current after
		// returning.
		if(!softApplication.isLogin()){
			loginout_button.setVisibility(View.GONE);
		}else{
			loginout_button.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void dealLogicAfterInitView() {

	}
	
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the button is already correct when the screen resumes.
		if(!softApplication.isLogin()){
			loginout_button.setVisibility(View.GONE);
		}else{
			loginout_button.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_modify_password:
			ActivitySkipUtil.skip(SettingActivity.this, ModifyPasswordActivity.class);// 修改密码
			break;
		case R.id.rl_problem_feedback:
			ActivitySkipUtil.skip(SettingActivity.this, ProblemFeedbackActivity.class);// 问题反馈
			break;
		case R.id.rl_version_update:
			//获取最新版本信息
			UpdateVersion updateVersion = new UpdateVersion(this);
			// Starts the version check through UpdateVersion, passing true as its flag.
			updateVersion.getVersionUpgrade(true);
			break;
		case R.id.loginout_button://注销
			//清除聊天数据库信息
			EMChatManager.getInstance().logout();
			UserDao dao = new UserDao(softApplication);
			// The shop id is read from shop info here; nothing in this method clears that info.
			dao.deleteContact(softApplication.getShopInfo().shopId);
			
			SharedPrefHelper.getInstance().setIsLogin(false);
			// Null entries in the tracked list are skipped rather than finished.
			for (Activity activity : SoftApplication.unDestroyActivityList) {
				if (activity != null) {
					activity.finish();
				}
			}
			// Emptied after finishing so the list holds no references to closed activities.
			SoftApplication.unDestroyActivityList.clear();
			finish();
			// The login screen is started after this activity is finished, which still launches
			// it.
			ActivitySkipUtil.skip(SettingActivity.this, LoginActivity.class);
			
			//清空极光推送别名和标签
			HashSet<String> set = new HashSet<String>();
			// An empty alias and a tag set holding only "" are sent to JPush to replace the
			// previous binding.
			set.add("");
			JPushInterface.setAliasAndTags(getApplicationContext(), "", set);
			break;
		}
	}
}
