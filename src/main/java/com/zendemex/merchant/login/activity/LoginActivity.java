/*
 * Logs a shop account in by phone number and password, then signs into the chat service and sends
 * the user on according to account state. doLogin checks the fields and sends the phone with the
 * MD5-hashed password. On an OK reply with shop info it starts the chat login. Only when the chat
 * login succeeds are the shop info, credentials and login flag saved, groups and conversations
 * loaded, and the user stored as a contact. The shop's isnormal value then picks the next screen;
 * title-bar and link clicks open registration, the agreement page or password recovery.
 */
package com.zendemex.merchant.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.bean.RegisterInfo;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.login.parser.ShopInfoParser;
import com.zendemex.merchant.login.response.ShopInfoResponse;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.util.VerifyCheck;
import com.zendemex.merchant.widget.CommonTitleBar;

import easemob.chatui.MMHXSDKHelper;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements CommonTitleBar.OnTitleRightClick {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.tv_login)
	private TextView tv_login;					//登陆
	@ViewInject(R.id.et_username)
	private EditText et_username;				//用户名
	@ViewInject(R.id.et_password)
	private EditText et_password;				//密码
	@ViewInject(R.id.user_agreement)
	private TextView user_agreement;			//用户协议
	@ViewInject(R.id.tv_forget_password)
	private TextView tv_forget_password;		//忘记密码
	/**
	 * Set from the login reply and read later inside the chat login callback.
	 */
	private ShopInfo shopInfo;
    
	@Override
	public void setContentLayout() {
		// Turns off the swipe-right gesture on this screen.
		setCanRightSwipe(false);
		setContentView(R.layout.activity_login);
	}

	@Override
	public void dealLogicBeforeInitView() {
	   
	}

	@Override
	public void initView() {		
		ViewUtils.inject(this);
		titleBar.setBackVisible(false);
		titleBar.setTitle("登陆");
		// This activity is the right-button listener, so titleRightClick opens registration.
		titleBar.setRightOnclick("注册", this);
		tv_login.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		user_agreement.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.user_agreement:  	    //用户协议			
			bundle = new Bundle();
			bundle.putString("title", "用户协议");
			// Opens the shared web view screen with a title and the agreement page address.
			bundle.putString("url", Constants.URL_SHOPAGREEMENT);
			ActivitySkipUtil.skip(LoginActivity.this,CommonWebviewActivity.class, bundle);		
			break;
		case R.id.tv_login :    //登录
			String username = et_username.getText().toString().trim();
			String password = et_password.getText().toString().trim();		
			doLogin(username, password);
			break;
		case R.id.tv_forget_password: //忘记密码
			ActivitySkipUtil.skip(LoginActivity.this,ForgetPasswordActivity.class);
			break;
		}
	}

	/**
	 * 请求登录接口
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void doLogin(final String username, final String password) {
		// 判断是否连接网络
		if (!NetUtil.isNetDeviceAvailable(softApplication)) { // 没有连接到网络
			showToast(R.string.network_is_not_available);
		} else { // 已经连接到网络
			// Only the first failed check is shown. The password must be at least 6 characters
			// after trimming.
			if (StringUtil.isNullOrEmpty(username)) {	       // 用户名为空
				showToast("手机号码不能为空");
			} else if (!VerifyCheck.isMobilePhoneVerify(username)) {// 非手机号
				showToast("手机号码格式不正确");
			} else if (StringUtil.isNullOrEmpty(password)) {   // 密码为空
				showToast("密码不能为空");
			} else if (password.length() < 6) {				   // 密码少于6位
				showToast("密码不能小于6位");
			} else {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("telephone", username);
				try {
					// If hashing throws, the password entry is missing and the request is still
					// sent.
					hashMap.put("password", CrcUtil.MD5(password));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog stays up while both the server login and the chat login run, and it
				// is dismissed on each failure branch of the reply.
				showProgressDialog();
				Request request = RequestMaker.getInstance().getRequest(
						hashMap, new ShopInfoParser(), ServerInterfaceDefinition.OPT_LOGIN);					
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopInfoResponse>() {

					@Override
					public void onComplete(final ShopInfoResponse result) {
						if (result != null) {							
							if (result.code == Constants.ERROR_CODE_OK) {
								shopInfo = result.shopInfo;
								// With an OK code but no shop info, the dialog is closed and
								// nothing else happens.
								if(shopInfo!=null){
								// 第一步调用环信登录接口
								EMChatManager.getInstance().login(shopInfo.shopId, "<EASEMOB_PASSWORD>",
										new EMCallBack() {							
									// 登陆成功，保存用户名密码
									@Override
									public void onSuccess() {
										// Any exception in this block, including a failure to load
										// groups or conversations, stops the routing. The chat
										// session is then logged out on a new thread, and the nick
										// update below is skipped.
										try {
											// The username and password saved here are the values
											// as entered, before hashing.
											softApplication.setShopInfo(shopInfo);
											SharedPrefHelper.getInstance().setPhoneNumber(username);
											SharedPrefHelper.getInstance().setPassword(password);
											SharedPrefHelper.getInstance().setIsLogin(true);	
										    EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();																							
											// 保存当前用户信息
											UserDao userDao = new UserDao(softApplication);
											User user = new User();
											// The contact is keyed by the shop id as a string,
											// with the shop name and photo as nick and avatar, so
											// chat screens can show this user.
											user.setUsername(""+shopInfo.shopId);
											user.setNick(shopInfo.name);
											user.setAvatar(shopInfo.photo);
											userDao.saveContact(user);
											// "-1" opens the profile-completion screen and "0" the
											// main screen. Any other value leaves the user on this
											// screen.
											if("-1".equals(shopInfo.isnormal)){	//跳转到完善信息页面
											   Intent intent = new Intent(softApplication, PerfectInformationActivity.class);											 
											   RegisterInfo registerInfo = new RegisterInfo();
											   registerInfo.shopId = shopInfo.shopId;
											   registerInfo.isnormal = shopInfo.isnormal;
											   // The next screen receives the shop id and state,
											   // plus the entered username and password.
											   intent.putExtra("perfectInformation", registerInfo);
											   intent.putExtra("username", username);
											   intent.putExtra("password", password);
											   startActivity(intent);
											   finish();
											}else if("0".equals(shopInfo.isnormal)){
												// The toast, the dialog dismissal and the navigation
												// are posted with runOnUiThread because they touch
												// views.
												runOnUiThread(new Runnable() {								
													@Override
													public void run() {
														showToast(result.msg);	
														dismissProgressDialog();											
														//跳转主页面
														ActivitySkipUtil.skip(LoginActivity.this, MainActivity.class);
														finish();	
													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
											// 取好友或者群聊失败，不让进入主页面
											new Thread(new Runnable() {

												@Override
												public void run() {
													// 退出环信登陆
													MMHXSDKHelper.getInstance().logout(true, null);
												}
											}).start();
											return;
										}

										// 更新当前用户昵称
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(shopInfo.name);
										// A failed nick update is only logged; the login still
										// stands.
										if (!updatenick) {
											Log.e("LoginActivity", "update current user nick fail");
										}										
									}

									@Override
									public void onProgress(int progress, String status) {

									}

									// 登陆失败
									@Override
									public void onError(int code, String message) {
										// A failed chat login clears the saved login flag, so the
										// user is not treated as signed in.
										SharedPrefHelper.getInstance().setIsLogin(false);
										dismissProgressDialog();
										runOnUiThread(new Runnable() {							
											@Override
											public void run() {
												showToast("登录失败，请稍后重新登录！");											
											}
										});																
									}
								});								
							   }else{
							       dismissProgressDialog();
							}
							} else {
								dismissProgressDialog();
								showToast(result.msg);
							}
						} else {
							// A null reply is reported as a request error.
							dismissProgressDialog();
							showToast(R.string.network_request_error);
						}
					}
				});
			}
		}
	}

	/* (non Javadoc)
	 * @Description: 监听手机后退键
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Ending the process here means pressing back on the login screen leaves the app entirely
		// instead of going to an earlier screen.
		finish();
		System.exit(0);
	}

	
	@Override
	public void titleRightClick() {		
		ActivitySkipUtil.skip(LoginActivity.this, RegisterActivity.class);
	}
}
