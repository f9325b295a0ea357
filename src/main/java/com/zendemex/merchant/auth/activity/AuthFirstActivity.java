/*
 * First step of merchant authentication, a single page with two states. At first the merchant
 * types an authentication ID and the button sends it as "code" to OPT_AUTH_SHOP. On success the
 * shop details appear, the input is replaced by a fixed label and the button becomes "下一步". A
 * further tap then opens AuthSecondActivity with merchantId. A static reference to the live
 * instance lets finishSelf close the page from elsewhere.
 */
package com.zendemex.merchant.auth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.auth.parser.AuthParser;
import com.zendemex.merchant.auth.response.AuthResponse;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.mine.activity.SaleCarBrandActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 商户认证第一步
 */
public class AuthFirstActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.tv_authid)
	private TextView tv_authid;

	@ViewInject(R.id.ll_auth_info)
	private LinearLayout ll_auth_info;
	
	@ViewInject(R.id.ll_temp00)
	private LinearLayout ll_temp00;

	@ViewInject(R.id.et_authid)
	private EditText et_authid;

	@ViewInject(R.id.btn_next)
	private Button btn_next;
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	
	@ViewInject(R.id.rl_sale_cartype)
	private RelativeLayout rl_sale_cartype;

	/**
	 * Stays at Java's default 0 until a successful response sets it.
	 */
	private int merchantId;// 商户已注册

	// 当前实例，供外部结束本页面
	private static AuthFirstActivity instance;
	@Override
	public void setContentLayout() {
		// Registered in the earliest hook so finishSelf can reach the page as soon as it exists.
		instance = this;
		setContentView(R.layout.activity_auth_first);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 依赖注入，相当于butternife
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		btn_next.setOnClickListener(this);
		rl_sale_cartype.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		String authId;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.btn_next: // 下一步
			// 显示认证信息
			if (ll_auth_info.getVisibility() == View.VISIBLE) {
				bundle = new Bundle();
				// Passed as an int here, whereas the sale-car-type branch passes it as a String.
				bundle.putInt("merchantId", merchantId);
				ActivitySkipUtil.skip(this, AuthSecondActivity.class, bundle);
			}else{
			// 第一次进来显示的界面
			authId = et_authid.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(authId)) {
				showToast("请填写4S店的认证ID");
			} else {
				getAuthInfo(authId);
			}
			}
			break;
			
		case R.id.rl_sale_cartype:// 销售车系
			// No success check here, so before a successful lookup merchantId is sent as "0".
			bundle = new Bundle();
				bundle.putString("merchantId", String.valueOf(merchantId));
			ActivitySkipUtil.skip(this, SaleCarBrandActivity.class, bundle);
			break;

		default:
			break;
		}
	}

	// 认证的网络请求
	private void getAuthInfo(final String authID) {
		// 先判断网络状态
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("code", authID);
		Request request = RequestMaker.getInstance().getRequest(hashMap,
				new AuthParser(), ServerInterfaceDefinition.OPT_AUTH_SHOP);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AuthResponse>() {

			@Override
			public void onComplete(AuthResponse result) {
				// Hidden on every outcome of the request.
				loading.setVisibility(View.GONE);
				if (result != null){
					if(result.code == Constants.ERROR_CODE_OK) {
						// 有该认证ID
						merchantId = result.authInfo.merchantId;
						CommonUtil.textViewShowRight(tv_shopname,
								result.authInfo.shopName);
						CommonUtil.textViewShowRight(tv_address,
								result.authInfo.address);
						CommonUtil.textViewShowRight(tv_phone,
								result.authInfo.telephone);

						ll_auth_info.setVisibility(View.VISIBLE);
						btn_next.setText("下一步");

						// The accepted ID replaces the input field, so it cannot be edited on this
						// page afterwards.
						tv_authid.setText(authID);
						tv_authid.setVisibility(View.VISIBLE);
						et_authid.setVisibility(View.GONE);
						ll_temp00.setVisibility(View.GONE);
						
					}else {
						// The input area comes back and the button returns to "确认" so the merchant
						// can try another ID.
						showToast(result.msg);
						ll_auth_info.setVisibility(View.GONE);
						ll_temp00.setVisibility(View.VISIBLE);
						btn_next.setText("确认");
					}
				}else {
					// The null path hides the details and resets the button but leaves ll_temp00
					// as it was.
					showToast(R.string.network_request_error);
					ll_auth_info.setVisibility(View.GONE);
					btn_next.setText("确认");
				}
			}
		});
		}
	}
	
	@Override
	protected void onDestroy() {
		// 页面关闭（如按返回键）后不再持有它
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void finishSelf(){
		if(instance != null){
			instance.finish();
			// Nulled after finish, so a second call does nothing.
			instance = null;
		}
	}
}
