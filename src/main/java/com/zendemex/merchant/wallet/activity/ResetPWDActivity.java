/*
 * First step of changing the payment password: the user enters the current six-digit password, and
 * its MD5 digest is sent with the shop id to OPT_VERIFY_OLD_PWD. Only a success code opens
 * ResetNewPWDActivity. A progress dialog covers the request and is dismissed in the callback
 * before the result is checked. The static instance and finishSelf let ResetPWDConfirmActivity
 * close this screen after the new password is saved.
 */
package com.zendemex.merchant.wallet.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 描述：修改支付密码-->输入原密码
 */
public class ResetPWDActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	/**
	 * Only addTextChangedListener is called on it, so the TextView type is enough here.
	 */
	@ViewInject(R.id.password_text)
	private TextView password_text;
	
	private static ResetPWDActivity instance;
	
	@Override
	public void setContentLayout() {
		// Set before the layout is applied so that finishSelf can reach this screen from the later
		// steps.
		instance = this;
		setContentView(R.layout.activity_reset_pwd);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("修改支付密码");
		
		password_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each time the field reaches six characters, a new verification request is sent.
				if (s.toString().length() == 6) {
					verifyOldPWD(s.toString());
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
    public void onClickEvent(View v) {
    	
    }
	
	private void verifyOldPWD(String password) {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			// Shown only after the network check passes, so the no-network path leaves no dialog
			// to dismiss.
			showProgressDialog();
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			try {
				// If MD5 throws, the trace is printed and the map is sent without tradepassword.
				map.put("tradepassword", CrcUtil.MD5(password));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			map.put("type", "1");
			map.put("id", softApplication.getShopInfo().shopId);
			
			Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_VERIFY_OLD_PWD);

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result) {
					
					dismissProgressDialog();
					
					// A null result is treated as a failed request and gets a generic error toast,
					// unlike InputPWDActivity, which ignores it.
					if (result == null) {
						showToast(R.string.network_request_error);
					} else {
						if (result.code == Constants.ERROR_CODE_OK) {
							ActivitySkipUtil.skip(ResetPWDActivity.this, ResetNewPWDActivity.class);
						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}
	

	public static void finishSelf() {
		if (instance != null) {
			instance.finish();
			SoftApplication.unDestroyActivityList.remove(instance);
			instance = null;
		}
	}
	
}
