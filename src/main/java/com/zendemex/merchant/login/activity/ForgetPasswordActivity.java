/*
 * Lets a user reset a forgotten password by phone number. The code button asks the server for a
 * verification code and, on success, starts a countdown. The confirm button checks the form and
 * sends the phone, the code and the MD5-hashed new password. The countdown runs on a
 * java.util.Timer whose task only posts messages; the handler turns each message into a label
 * update on the UI thread and calls stopCountdown when time runs out. startCountdown and
 * stopCountdown share the timer and timeCount fields, and the button cannot be clicked between
 * them.
 */
package com.zendemex.merchant.login.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.util.VerifyCheck;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.et_identifying_code)
	private EditText    et_identifying_code;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;			   //标题栏
	@ViewInject(R.id.et_username)
	private EditText et_username;			   //用户名
	@ViewInject(R.id.et_password)
	private EditText et_password;			   //密码
	@ViewInject(R.id.et_confirm_password)
	private EditText et_confirm_password;      //确认密码
	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;      //获取验证码
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;			   //确定

	
    /** 倒计时 */	
    private int timeCount;

    private final int HANDLER_COUNTDOWN = 1;
    /**
     * Five minutes in seconds. The handler subtracts MAXTIME - 60 from each tick value, so only
     * the last 60 of these seconds are shown, counting from 60 down to 0.
     */
    private final int MAXTIME = 60 * 5;

    private Timer timer;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				// Example: the first tick carries 300, giving 300 - 240 = 60 and the label
				// "(60s)". The tick carrying 240 gives 0, which restores the button and cancels
				// the timer. The label therefore changes about once a second over 61 ticks.
				int curCount = (Integer) msg.obj - (MAXTIME - 60);
				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount + "s)");
				} else {
					tv_identifying_code.setBackgroundResource(R.drawable.btn_orange_shape);
					tv_identifying_code.setText("获取验证码");
					tv_identifying_code.setClickable(true);
				}

				if (curCount <= 0) {
					stopCountdown();
				}
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		// 标题栏
		titleBar.setTitle("忘记密码");		
		tv_identifying_code.setOnClickListener(this);
		// The division happens first: on a 1080-pixel-wide screen this gives 1080 / 12 * 5 = 450
		// pixels.
		tv_identifying_code.getLayoutParams().width = getScreenWidth() / 12 * 5;
		tv_confirm.setOnClickListener(this);	
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm:     //确定	
				getForgetPassword();		
				break;	
			case R.id.tv_identifying_code:    //获取验证码				
				getIdentifyingCode();		
				break;	
		}
	}
	
	// 获取忘记密码接口
	private void getForgetPassword(){
		// 判断是否连接网络
		if (!NetUtil.isNetDeviceAvailable(ForgetPasswordActivity.this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String userId = et_username.getText().toString().trim(); //手机号
			String code = et_identifying_code.getText().toString().trim(); //验证码
			String newpassword = et_password.getText().toString().trim(); //新密码
			String confirmpassword = et_confirm_password.getText().toString().trim(); //确认密码
			
			// The checks run in order and only the first failing one is shown as a toast. The
			// request is built only when all of them pass, and the trimmed confirm text must equal
			// the trimmed new password exactly.
			if(StringUtil.isNullOrEmpty(userId)){
				showToast("手机号码不能为空");
			}else if(!VerifyCheck.isMobilePhoneVerify(userId)){
				showToast("手机号码格式不正确");
			}else if(StringUtil.isNullOrEmpty(code)){
				showToast("验证码不能为空");
			}else if(StringUtil.isNullOrEmpty(newpassword)){
				showToast("密码不能为空");
			}else if(newpassword.length()<6){
				showToast("密码不能小于6位");
			}else if(!confirmpassword.equals(newpassword)){
				showToast("两次输入的密码不一直");
			}else{
				HashMap<String, String> hashMap = new HashMap<String,String>();
				hashMap.put("telephone", userId);
				hashMap.put("findCode", code);
				try {
					// If hashing throws, the map simply has no password entry and the request is
					// still sent.
					hashMap.put("password", CrcUtil.MD5(newpassword));
				} catch (Exception e) {
					e.printStackTrace();
				}		
				Request request = RequestMaker.getInstance()
				.getRequest(hashMap, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_GET_FORGET_PASSWORD);				
				// The dialog stays up until onComplete, which dismisses it before looking at the
				// result, so a null result closes the dialog without any message.
				showProgressDialog();					
					
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result) {
						dismissProgressDialog();
						if(result != null){
							// On success the screen closes and the one that opened it shows again.
							// Otherwise the server message is shown and the form keeps its
							// contents.
							if(result.code == Constants.ERROR_CODE_OK){
								showToast(result.msg);			
								finish();
							}else{
								showToast(result.msg);
							}
						}						
					}
				});			
			}	
		}	
	}
		
	//获取验证码
	private void getIdentifyingCode(){	
		if(!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		}else{
			String username = et_username.getText().toString().trim(); //手机号
			if(StringUtil.isNullOrEmpty(username)){
				showToast("手机号码不能为空");
			}else if(!VerifyCheck.isMobilePhoneVerify(username)){
				showToast("手机号码格式不正确");
			}else{				
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("telephone", username);
				Request request = RequestMaker.getInstance().getRequest(hashMap, new SubBaseParser(),
						ServerInterfaceDefinition.OPT_FINDPWD_CODE);			
				// No progress dialog is shown for this request. The countdown starts only when the
				// server answers with the OK code, so a failed send leaves the button clickable.
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
	
				@Override
				public void onComplete(SubBaseResponse result) {
					if(result != null){	
						if(result.code == Constants.ERROR_CODE_OK){
							showToast(result.msg);
							startCountdown();
						}else{
							showToast(result.msg);
						}
						}
					}
				});
			}
		}	
	}

	/**
	 * 结束计时
	 */
	public void stopCountdown() {
		// timer is null until the first startCountdown, and cancel stops the task from posting
		// more ticks. The button reset below matches the handler's final branch, so running both
		// does no harm.
		if (timer != null) {
			timer.cancel();
		}
		tv_identifying_code.setBackgroundResource(R.drawable.btn_orange_shape);
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setText("获取验证码");
	}

	/**
	 * 开始计时
	 */
	public void startCountdown() {
		// The task post-decrements this value, so the handler receives 300 first, then 299, and so
		// on.
		timeCount = MAXTIME;
		tv_identifying_code.setBackgroundResource(R.drawable.btn_gray_shape);
		tv_identifying_code.setClickable(false);
		// A new Timer is made on each call. The button is made unclickable just above and only
		// becomes clickable again when the countdown stops, so a second start cannot begin while
		// one is running.
		timer = new Timer();
		// The first tick comes after one second, then one every second. The task runs on the
		// timer's own thread and touches no views; it only posts to the handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

}
