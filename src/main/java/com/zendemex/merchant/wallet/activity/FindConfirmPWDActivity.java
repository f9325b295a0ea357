/*
 * Second entry of a new payment password: once exactly six characters are typed, it compares them
 * with the password passed from the previous page. If they match, it sends the MD5 of it to the
 * server as the new trade password. On success it closes FindNewPWDActivtiy through its finishSelf
 * and then itself; on a mismatch or a server error it only shows a message.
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
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 设置支付密码
 */
public class FindConfirmPWDActivity extends BaseActivity{
	
	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.password_text) private TextView password_text;

	//上一页输入的新密码（明文）
	private String newpwd;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activtiy_find_confirm_pwd);
		// The previous page must pass newpwd; if it is missing, afterTextChanged fails on the
		// comparison.
		newpwd = getIntent().getExtras().getString("newpwd");
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("设置支付密码");
		
		password_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so the check repeats each time the text reaches six
				// characters; a mismatch leaves the text in place.
				if(s.toString().length() == 6){
					if(newpwd.equals(s.toString())) {
						resetNewPWD();
					} else {
						showToast("密码不一致");
					}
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

	private void resetNewPWD() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Every callback branch dismisses the dialog first.
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			map.put("tradepassword", CrcUtil.MD5(newpwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every reset from this screen sends type 1 and the shop id as userId.
		map.put("type", "1");
		map.put("userId", softApplication.getShopInfo().shopId);
		Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(),
				ServerInterfaceDefinition.OPT_RESET_PWD);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result) {
				dismissProgressDialog();
				if (result == null) {
					showToast(R.string.network_request_error);
				} else if (result.code == Constants.ERROR_CODE_OK) {
					showToast("修改成功");
					// The earlier step is closed before this one, so going back does not return to
					// it.
					FindNewPWDActivtiy.finishSelf();
					finish();
				} else {
					showToast(result.msg);
				}
			}
		});
	}

}
