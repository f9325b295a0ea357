/*
 * Shows the authentication details of an already verified shop. dealLogicAfterInitView shows the
 * loading view and requests OPT_GETAUTH_SHOP with the logged-in shop's id; the callback fills the
 * text fields and shop image and records merchantId. merchantId stays 0 until a successful
 * response, and until then the sale-car-type row ignores taps. The title bar's right button opens
 * AuthFirstActivity to authenticate again and closes this page.
 */
package com.zendemex.merchant.auth.activity;

import android.os.Bundle;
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
import com.zendemex.merchant.mine.activity.SaleCarBrandActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.HashMap;

/**
 * 已认证的详情页
 */
public class AuthDetailActivity extends BaseActivity implements
		CommonTitleBar.OnTitleRightClick {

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
    //店铺图片
	@ViewInject(R.id.nv_shopimage)
	private NetWorkImageView nv_shopimage;

	@ViewInject(R.id.loading)
	private LinearLayout loading;

	/**
	 * 0 means no successful response yet; onClickEvent uses it to decide whether the sale-car-type
	 * row may open.
	 */
	private int merchantId = 0; // 判断商户是否注册过

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_auth_detail);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 依赖注入，相当于butternife
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("认证信息");
		titleBar.setRightOnclick("重新认证", this);

		findViewById(R.id.rl_sale_cartype).setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {
		// Shown before the request. onComplete hides it whatever the outcome; with no network it is
		// hidden at once.
		loading.setVisibility(View.VISIBLE);
		getAuthInfo();
	}

	//销售车系点击事件
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_sale_cartype:// 销售车系
			if(merchantId != 0){
			Bundle bundle = new Bundle();
			// Sent as a String under the key "merchantId", the same form AuthFirstActivity uses
			// when it opens SaleCarBrandActivity.
			bundle.putString("merchantId", String.valueOf(merchantId));
			ActivitySkipUtil.skip(this, SaleCarBrandActivity.class, bundle);
			}
			break;

		default:
			break;
		}
	}

	// 获取认证信息
	private void getAuthInfo() {
		// 判断网络开关
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			loading.setVisibility(View.GONE);
		} else {
			// The id comes from the application's cached or stored shop and is sent as the "id"
			// parameter.
			String shopId = softApplication.getShopInfo().shopId;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", shopId);
			Request request = RequestMaker.getInstance().getRequest(hashMap,
					new AuthParser(),
					ServerInterfaceDefinition.OPT_GETAUTH_SHOP);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<AuthResponse>() {

						@Override
						public void onComplete(AuthResponse result) {
							loading.setVisibility(View.GONE);
							// A null result is reported as a network error; a non-OK code shows
							// the server's own message and leaves the fields empty and merchantId
							// at 0.
							if (result != null) {
								if (result.code == Constants.ERROR_CODE_OK) {
									CommonUtil.textViewShowRight(tv_shopname,
											result.authInfo.shopName);
									CommonUtil.textViewShowRight(tv_address,
											result.authInfo.address);
									CommonUtil.textViewShowRight(tv_phone,
											result.authInfo.telephone);
									// The brief is set directly, while the other three fields go
									// through CommonUtil.textViewShowRight.
									tv_intruduction
											.setText(result.authInfo.brief);
									nv_shopimage
											.loadBitmap(
													result.authInfo.shopImage,
													R.color.mm_888888);

									// Only now does the sale-car-type row start responding.
									merchantId = result.authInfo.merchantId;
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

	@Override
	public void titleRightClick() {
		// 重新认证
		ActivitySkipUtil.skip(this, AuthFirstActivity.class);
		// Finished so going back from the new authentication flow does not return to these
		// details.
		this.finish();
	}
}
