/*
 * Collects a six-digit payment password and submits a cash-out for the card and amount handed over
 * by the previous screen. The card and money extras are read when the layout is set. The field's
 * watcher calls getCash as soon as the text reaches six characters. getCash sends the shop id,
 * amount, card details and an MD5 digest of the password to OPT_CASH. On a success code it opens
 * CashSuccessActivity with the same card and amount, then calls CashActivity.finishSelf and
 * finishes itself.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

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
import com.zendemex.merchant.util.CrcUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.wallet.bean.CardInfo;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.PasswordInputView;

import java.util.HashMap;

/**
 * 描述：输入支付密码
 */
public class InputPWDActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.password_text)
	private PasswordInputView password_text;

	/**
	 * Both stay null when the intent has no extras; getCash reads fields of selectCard, so the
	 * launching screen must supply the CardInfo extra.
	 */
	private CardInfo selectCard;
	private String money;
	
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_input_pwd);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectCard = (CardInfo) bundle.getSerializable("CardInfo");
			money = bundle.getString("money");
		}
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("支付密码");
		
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
				// The check runs after every edit, so deleting from six characters and retyping
				// sends another request.
				if (s.toString().length() == 6) {
					getCash(s.toString());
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

	private void getCash(String password) {
    	if(!NetUtil.isNetDeviceAvailable(softApplication)){
	    	showToast(R.string.network_is_not_available);
	    } else {
	    	HashMap<String, String> map = new HashMap<String, String>();
	    	
	    	map.put("id", softApplication.getShopInfo().shopId);
	    	map.put("type", "1");
	    	
	    	map.put("money", money);
	    	map.put("cardNo", selectCard.cardNo);
	    	map.put("bankname", selectCard.bankname);
	    	map.put("banktype", selectCard.banktype);
	    	
	    	try {
	    		// Only the MD5 digest is sent; if hashing throws, the trace is printed and the
	    		// request goes out without a tradepassword entry.
	    		map.put("tradepassword", CrcUtil.MD5(password));
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    	Request request = RequestMaker.getInstance().getRequest(map, new SubBaseParser(), ServerInterfaceDefinition.OPT_CASH);
			
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result) {
					// A null result is dropped without feedback; only a non-OK code shows the
					// server message.
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("selectCard", selectCard);
								bundle.putString("money", money);
								
								ActivitySkipUtil.skip(InputPWDActivity.this, CashSuccessActivity.class, bundle);
								
								CashActivity.finishSelf();
								finish();
						} else {
							showToast(result.msg);
						}
					}
				}
			});
	    }
    }
}
