/*
 * Shows the details of a shop whose authentication was rejected, together with the rejection
 * reason. dealLogicAfterInitView shows the loading view, requests OPT_GETAUTH_SHOP with the
 * logged-in shop's id and wires the re-authenticate button. The callback fills the shop fields,
 * image and reason on success, or shows the server message or a network error. The button opens
 * AuthFirstActivity and finishes this page.
 */
package com.zendemex.merchant.auth.activity;

import android.view.View;
import android.widget.LinearLayout;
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
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.HashMap;

/**
 * 认证失败
 */
public class AuthFailActivity extends BaseActivity{

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	
	@ViewInject(R.id.tv_intruduction)
	private TextView tv_intruduction;
	
	@ViewInject(R.id.nv_shopimage)
	private NetWorkImageView nv_shopimage;
	
	@ViewInject(R.id.tv_failreason)
	private TextView tv_failreason;
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_auth_fail);
	}

	@Override
	public void dealLogicBeforeInitView() {
		//依赖注入，相当于butternife
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		
	}

	@Override
	public void dealLogicAfterInitView() {
		// Hidden again in onComplete on every outcome, or at once with no network.
		loading.setVisibility(View.VISIBLE);
		getAuthInfo();
		
		// Wired after the request has started; the button works whether or not the request
		// succeeds.
		findViewById(R.id.btn_authentication).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_authentication:// 重新认证
			ActivitySkipUtil.skip(this, AuthFirstActivity.class);
			// Finished so going back from the new authentication flow skips this rejected state.
			this.finish();
			break;

		default:
			break;
		}
	}
	
	// 获取认证信息
	private void getAuthInfo(){
		// 判断网络开关
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			loading.setVisibility(View.GONE);
		} else {
			// The shop id comes from the application's cached or stored shop and is sent as "id".
			String shopId = softApplication.getShopInfo().shopId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", shopId);
			Request request = RequestMaker.getInstance().getRequest(
					hashMap, new AuthParser(), ServerInterfaceDefinition.OPT_GETAUTH_SHOP);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AuthResponse>() {
				
				@Override
				public void onComplete(AuthResponse result) {
					loading.setVisibility(View.GONE);
					// A null result means no usable response; a non-OK code shows the server
					// message and leaves the fields blank.
					if(result != null){
				       if(result.code == Constants.ERROR_CODE_OK){
				    	   CommonUtil.textViewShowRight(tv_shopname, result.authInfo.shopName);
				    	   CommonUtil.textViewShowRight(tv_address, result.authInfo.address);
				    	   CommonUtil.textViewShowRight(tv_phone, result.authInfo.telephone);
				    	   tv_intruduction.setText(result.authInfo.brief);
				    	   nv_shopimage.loadBitmap(result.authInfo.shopImage, R.color.mm_888888);
				    	   
				    	   // shopFail holds the rejection reason shown to the merchant.
				    	   tv_failreason.setText(result.authInfo.shopFail);
				       }else{
				    	   showToast(result.msg);
				       }
					}else{
						showToast(R.string.network_request_error);
					}
				}
			});
		}
	}
}
