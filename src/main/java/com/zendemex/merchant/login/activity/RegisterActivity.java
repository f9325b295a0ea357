/*
 * Registration screen for a merchant account: the user enters a phone number, requests a
 * verification code, then submits the code with a password. Clicks go through onClickEvent to
 * getIdentifyingCode or doRegister. Both check the network and the inputs, then send a request and
 * handle the reply in a callback. A successful code request starts a Timer whose ticks are passed
 * to the main-thread handler, which relabels the code button and re-enables it when the countdown
 * ends; onDestroy cancels that timer.
 */
package com.zendemex.merchant.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.login.parser.RegisterParser;
import com.zendemex.merchant.login.response.RegisterResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.util.VerifyCheck;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;// 标题栏
	@ViewInject(R.id.et_username)
	private EditText et_username;
	@ViewInject(R.id.et_identifying_code)
	private EditText et_identifying_code;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;// 获取验证码
	@ViewInject(R.id.user_agreement)
	private TextView user_agreement;// 用户协议
	@ViewInject(R.id.tv_register)
	private TextView tv_register;// 注册按钮

	/** 倒计时 */
	private Timer timer;
	/**
	 * Value of Message.what for the countdown ticks that startCountdown posts to handler.
	 */
	private final int HANDLER_COUNTDOWN = 1;
	/**
	 * Starting value of timeCount; only the last 60 steps above MAXTIME - 60 are shown as seconds.
	 */
	private final int MAXTIME = 300;
	private int timeCount;
	/**
	 * Created on the main thread, so Timer ticks from the background thread arrive here and can
	 * update the button text safely.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// Each tick carries the pre-decrement timeCount, so the ticks give 300, 299, … and
				// countDown shows 60, 59, … down to 0 at value 240, about one minute after the
				// code request.
				int countDown = (Integer) msg.obj - (MAXTIME - 60);
				if (countDown > 0) {
					tv_identifying_code.setText("(" + countDown + "s)");
				} else {
					tv_identifying_code.setBackgroundResource(R.drawable.btn_orange_shape);
					tv_identifying_code.setText("获取验证码");
					tv_identifying_code.setClickable(true);
				}
				// At zero the timer is cancelled, so no tick goes below 240 and the label is not
				// set to a negative count.
				if (countDown <= 0) {
					stopCountdown();
				}
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("注册");

		tv_identifying_code.setOnClickListener(this);
		// Integer arithmetic: if DensityUtil.getWidth returns 1080, the button width is 1080 / 16
		// = 67, times 5 = 335.
		tv_identifying_code.getLayoutParams().width = DensityUtil.getWidth(this) / 16 * 5;
		user_agreement.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		case R.id.user_agreement:
			Bundle bundle = new Bundle();
			bundle.putString("title", "用户协议");
			bundle.putString("url", Constants.URL_SHOPAGREEMENT);
			// Opens the shared web view screen with the agreement URL and title passed in the
			// bundle.
			ActivitySkipUtil.skip(RegisterActivity.this, CommonWebviewActivity.class, bundle);
			break;
		case R.id.tv_register:
			doRegister();
			break;
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getIdentifyingCode() {
		// With no network, only a toast is shown and nothing is sent.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			String username = et_username.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
				return;
			}
			if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
				return;
			}
			showProgressDialog();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", username);
			// SubBaseParser reads only the generic code and message fields, which are all this
			// request needs.
			Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_REGISTER_CODE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
				@Override
				public void onComplete(SubBaseResponse result) {
					dismissProgressDialog();
					// A null result only closes the progress dialog, with no toast and no
					// countdown.
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							showToast(result.msg);
							// The button is locked only after the server confirms that the code
							// was sent, so a failed request leaves it clickable.
							startCountdown();// 倒计时
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			final String username = et_username.getText().toString().trim();
			String identifyingCode = et_identifying_code.getText().toString().trim();
			final String password = et_password.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(username)) {
				showToast("手机号码不能为空");
				return;
			}
			if (!VerifyCheck.isMobilePhoneVerify(username)) {
				showToast("手机号码格式不正确");
				return;
			}
			if (StringUtil.isNullOrEmpty(identifyingCode)) {
				showToast("验证码不能为空");
				return;
			}
			if (StringUtil.isNullOrEmpty(password)) {
				showToast("密码不能为空");
				return;
			}
			// Checks run in order and stop at the first failure, so only one toast is shown per
			// attempt.
			if (password.length() < 6) {
				showToast("密码不能小于6位");
				return;
			}
			showProgressDialog();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", username);
			hashMap.put("registerCode", identifyingCode);
			// Only the MD5 of the password is sent; if hashing throws, the map has no password
			// entry and the request is still sent.
			try {
				hashMap.put("password", CrcUtil.MD5(password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Request request = RequestMaker.getInstance().getRequest(hashMap, new RegisterParser(), ServerInterfaceDefinition.OPT_REGISTER);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<RegisterResponse>() {
				@Override
				public void onComplete(RegisterResponse result) {
					dismissProgressDialog();
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							if (result.registerInfo != null) {
								// isnormal chooses the outcome: "0" registers and closes, "-1"
								// goes on to complete the profile, "1" reports a disabled user,
								// and any other value does nothing apart from closing the dialog.
								if ("0".equals(result.registerInfo.isnormal)) {
									// 注册成功
									showToast(R.string.register_success);
									finish();
								} else if ("-1".equals(result.registerInfo.isnormal)) {
									// 需要完善资料
									Intent perfectInformation = new Intent(softApplication, PerfectInformationActivity.class);
									// The server's register info and the plain-text username and
									// trimmed password are handed to PerfectInformationActivity,
									// which takes over the flow because this screen finishes.
									perfectInformation.putExtra("perfectInformation", result.registerInfo);
									perfectInformation.putExtra("username", username);
									perfectInformation.putExtra("password", password);
									startActivity(perfectInformation);
									finish();
								} else if ("1".equals(result.registerInfo.isnormal)) {
									// 用户被禁用
									showToast(R.string.register_user_disable);
								}
							}
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}

	/** 停止倒计时 */
	public void stopCountdown() {
		// timer is null when no countdown has started yet; the button is reset either way.
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setBackgroundResource(R.drawable.btn_orange_shape);
		tv_identifying_code.setText("获取验证码");
	}

	@Override
	protected void onDestroy() {
		// 页面关闭后不再倒计时
		if (timer != null) {
			// Stops the timer thread so no more ticks reach the handler once the screen is gone.
			timer.cancel();
		}
		super.onDestroy();
	}

	/** 开始倒计时 */
	public void startCountdown() {
		// Resetting timeCount lets a new code request restart the countdown at 60 seconds.
		timeCount = MAXTIME;
		tv_identifying_code.setBackgroundResource(R.drawable.btn_gray_shape);
		tv_identifying_code.setClickable(false);
		timer = new Timer();
		// First tick after one second, then every second, on the Timer's own background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// Sends the current value, then decrements it; the value is boxed so the handler
				// can read it back as an Integer.
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
}
