/*
 * Second step of adding a bank card: it receives the name and card number from the first step,
 * asks the server for the card's type once the views are ready, and shows the bank name and type.
 * When the user submits a phone number, it checks the format, requires that the type lookup has
 * succeeded, and passes name, number, phone and the CardType to VerifyTelActivity. The network
 * callback and the submit handler share the lookup result through the cardtype field.
 */
package com.zendemex.merchant.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.util.VerifyCheck;
import com.zendemex.merchant.wallet.bean.CardType;
import com.zendemex.merchant.wallet.parser.CardTypeParser;
import com.zendemex.merchant.wallet.response.CardTypeResponse;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 添加银行卡第二步
 *
 */
public class AddCardSecondActivity extends BaseActivity {

	private static AddCardSecondActivity instance;

	@ViewInject(R.id.titleBar)  private CommonTitleBar titleBar;
	@ViewInject(R.id.loading) private LinearLayout loading;

	@ViewInject(R.id.et_type) private TextView et_type;
	@ViewInject(R.id.et_phone) private EditText et_phone;
	
	/**
	 * Null until a lookup returns code ERROR_CODE_OK; addCard will not go on while it is null.
	 */
	private CardType cardtype;
	
	private String number;
	private String name;

	@Override
	public void setContentLayout() {
		instance = this;
		setContentView(R.layout.activity_addcard_second);
		
		// Without extras, number and name stay null.
		Bundle args = getIntent().getExtras();
		if (args != null) {
			number = args.getString("number");
			name = args.getString("name");
		}
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// The spinner stays up until the card-type lookup answers (onComplete hides it) or finds no
		// network.
		loading.setVisibility(View.VISIBLE);

		titleBar.setTitle("填写银行卡信息");
		findViewById(R.id.bt_next).setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {
		
		getTypeByBankCard();
		
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			addCard();
			break;

		default:
			break;
		}
	}
	
	private void addCard(){
		
		String phone = et_phone.getText().toString().trim();
		
		// Checks run in order: empty, then phone format, then card type, so only the first failing
		// one is reported.
		if(StringUtil.isNullOrEmpty(phone)){
			showToast("请填写银行预留的手机号");
			return;
		}
		
		if(!VerifyCheck.isMobilePhoneVerify(phone)){
			showToast("手机号码格式不正确");
			return;
		}
		
		// 卡类型未查到时重新查询，不进入下一步
		if(cardtype == null){
			// The user has to tap the button again once this lookup succeeds; this call does not
			// itself continue to the next screen.
			getTypeByBankCard();
			return;
		}
		
		Bundle args = new Bundle();
		args.putString("name", name);
		// The receiving screen gets the number under card_number, not under the number key used by
		// the first step.
		args.putString("card_number", number);
		args.putString("phone", phone);
		args.putSerializable("cardtype", cardtype);
		ActivitySkipUtil.skip(this, VerifyTelActivity.class,args);
	}
	
	
	/**
	 * 根据卡号获取卡类型
	 */
	private void getTypeByBankCard(){
		
		// 判断网络是否可用
		if(!NetUtil.isNetDeviceAvailable(softApplication)) {
			// The spinner must be hidden here because no callback will arrive to hide it.
			showToast(R.string.network_is_not_available);
			loading.setVisibility(View.GONE);
			return;
		}
		// 封装请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bankCard", number);
    	
		// 生成请求对象
		Request request = RequestMaker.getInstance().getRequest(params, new CardTypeParser(), ServerInterfaceDefinition.OPT_CARDTYPE);
		
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CardTypeResponse>() {

			@Override
			public void onComplete(CardTypeResponse result) {
				loading.setVisibility(View.GONE);
				if(result != null) {
					if(result.code == Constants.ERROR_CODE_OK) {			//请求成功
						cardtype = result.cardtype;
						
						// Bank name and type are joined by two full-width spaces for display.
						et_type.setText(cardtype.bankname+"　　"+cardtype.banktype);
						
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.network_request_error);
				}
			}
			
		});
		
	}

	
	public static void finishSelf(){
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}
}
