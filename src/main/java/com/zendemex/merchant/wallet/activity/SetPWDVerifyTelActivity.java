/*
 * Verifies the shop's registered phone by SMS before a payment password is set. The number is read
 * from the shop info and shown masked in the tip. It is sent with the shop id first to request a
 * code (OPT_SETPWDCODE) and then to check the typed code (OPT_CHECKPWDCODE). A successful request
 * starts a one-minute resend countdown: a Timer posts its ticks to the handler, which updates the
 * button. A successful check opens SetPWDActivity and finishes this screen.
 */
package com.zendemex.merchant.wallet.activity;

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
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证手机号码
 * 
 */
public class SetPWDVerifyTelActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.tv_identifying_code)
	private TextView tv_identifying_code;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;

	/**
	 * Read from the shop info in initView. The masking in dealLogicAfterInitView and
	 * startCountdown keeps the first three characters and indexes 7 to 10, so the number needs at
	 * least 11 characters.
	 */
	private String phone; 

	// 处理倒计时的handler
	private final int HANDLER_COUNTDOWN = 1;

	// 最大在计时时间
	private final int MAXTIME = 300; // 300秒
	// 倒计时计数
	private int timeCount = 0;
	/**
	 * Null until the first successful code request, and replaced by each later one; stopCountdown
	 * cancels whichever Timer is current.
	 */
	private Timer timer;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_verify_tel); 
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this); 
	}

	@Override
	public void initView() {
		titleBar.setTitle("验证手机号"); 
		findViewById(R.id.bt_next).setOnClickListener(this); 
		tv_identifying_code.setOnClickListener(this);
		phone = softApplication.getShopInfo().telephone;
	}

	@Override
	public void dealLogicAfterInitView() {
		tv_tip.setText("本次操作需要短信确认，验证码将发送至手机："
				+ phone.substring(0, 3) + "****" + phone.substring(7, 11)
				+ ",请按提示操作。"); 
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next: 
			String codeStr = et_code.getText().toString().trim();
			// Only empty input is rejected here; length and format of the code are left to the
			// server.
			if (StringUtil.isNullOrEmpty(codeStr)) { 
				showToast("请输入验证码");
			} else {  
				checkCode(codeStr);
			}
			break;
		case R.id.tv_identifying_code:
			getIdentifyingCode();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getIdentifyingCode() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>(); 
		map.put("telephone", phone); 
		map.put("type", "1");
		map.put("id", softApplication.getShopInfo().shopId);
		Request request4GetCode = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_SETPWDCODE);
		// The dialog is dismissed in every callback. On a null result nothing else happens and the
		// button stays clickable, so the user can ask again.
		getNetWorkDate(request4GetCode,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == Constants.ERROR_CODE_OK) {
								showToast(result.msg);
								// The countdown starts only after the server reports success, so a
								// failed request never locks the button.
								startCountdown();
							} else {
								showToast(result.msg);
							}
						}
					}
				});

	}
	/**
	 * 检验验证码
	 */
	private void checkCode(String codeStr) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>(); 
		map.put("setTradeCode", codeStr);  
		map.put("telephone", phone); 
		map.put("type", "1");
		map.put("id", softApplication.getShopInfo().shopId);
		Request request4CheckCode = RequestMaker.getInstance().getRequest(map,
				new SubBaseParser(),
				ServerInterfaceDefinition.OPT_CHECKPWDCODE);
		getNetWorkDate(request4CheckCode,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result) {
						dismissProgressDialog();
						if (result != null) {
							if (result.code == Constants.ERROR_CODE_OK) {
								// Code accepted: open password entry and finish this screen, so
								// going back from there skips verification.
								ActivitySkipUtil.skip(SetPWDVerifyTelActivity.this,SetPWDActivity.class);
								SetPWDVerifyTelActivity.this.finish();
							} else {
								showToast(result.msg);
							}
						}
					}
				});

	}

	/**
	 * 停止计时
	 */
	public void stopCountdown() {
		// timer is null if no code has been requested yet, hence the check before cancelling.
		if (timer != null)
			timer.cancel();
		tv_identifying_code.setClickable(true);
		tv_identifying_code.setBackgroundResource(R.drawable.btn_orange_shape);
		tv_identifying_code.setText("重新发送"); 
	}

	/**
	 * 开始倒计时
	 */
	public void startCountdown() {
		// Each successful request resets the counter to MAXTIME, so the shown seconds begin again
		// at 60.
		timeCount = MAXTIME;
		tv_identifying_code
				.setBackgroundResource(R.drawable.btn_gray_shape);
		tv_identifying_code.setClickable(false);
		tv_tip.setText("本次操作需要短信确认，验证码已发送至手机："
				+ phone.substring(0, 3) + "****" + phone.substring(7, 11)
				+ ",请按提示操作。"); 
		timer = new Timer();
		// The first tick comes after one second and then one every second on the Timer's own
		// thread. The task only posts the counter, and the handler, created with the activity on
		// the main thread, changes the views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = HANDLER_COUNTDOWN;
				// Posts the current value, then decrements: 300, 299, 298 and so on.
				msg.obj = timeCount--;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	Handler handler = new Handler() {  
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_COUNTDOWN:
				int curCount = ((Integer) msg.obj).intValue();
				// Maps the raw counter onto a 60-second window: 300 shows 60s and 299 shows 59s.
				// The 61st tick posts 240, which gives 0 and ends the countdown.
				curCount = curCount - MAXTIME + 60;// 计时时间
				if (curCount <= 0)
					curCount = 0;
				if (curCount > 0) {
					tv_identifying_code.setText("(" + curCount
							+ "s)");
				} else {
					tv_identifying_code
							.setBackgroundResource(R.drawable.btn_orange_shape);
					tv_identifying_code.setText("重新发送");
					tv_identifying_code.setClickable(true);
				}
				// 停止倒计时
				if (curCount <= 0) {
					// Cancels the timer so no more ticks are posted; the button reset it also
					// performs matches the branch above.
					stopCountdown();
				}
				break;
			}
		}

	};
}
