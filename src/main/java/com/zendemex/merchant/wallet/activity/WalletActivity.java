/*
 * Shows the shop's wallet balance and password state and opens the recharge, withdrawal, bill,
 * card and payment-management screens. On every resume it checks the network, sends the shop id to
 * the wallet endpoint via RequestMaker and WalletInfoParser, and fills the views in the completion
 * callback. The last successful WalletInfo is kept in a field that the payment-management tap
 * reads to choose its target.
 */
package com.zendemex.merchant.wallet.activity;

import android.view.View;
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
import com.zendemex.merchant.wallet.bean.WalletInfo;
import com.zendemex.merchant.wallet.parser.WalletInfoParser;
import com.zendemex.merchant.wallet.response.WalletInfoResponse;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {

	/** 钱包信息对象 */
	private WalletInfo walletInfo;

	/** 顶部titleBar */
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	/** 金额 */
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	
	/** 支付设置状态 */
	@ViewInject(R.id.tv_pay_status)
	private TextView tv_pay_status;
	
	/** 数据加载完成前显示动画 */
	@ViewInject(R.id.loading)
	private LinearLayout loading;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_wallet);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// 注解
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		// 设置标题栏标题
		titleBar.setTitle("我的钱包");

		// 设置点击事件
		findViewById(R.id.bt_recharge).setOnClickListener(this);
		findViewById(R.id.bt_tocash).setOnClickListener(this);
		findViewById(R.id.tv_bill).setOnClickListener(this);
		findViewById(R.id.my_card).setOnClickListener(this);
		findViewById(R.id.ll_pay_manager).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// 数据加载前显示动画
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次界面显示时，重新获取钱包信息
		getWalletInfo();
	}

	/**
	 * 获取钱包信息
	 */
	private void getWalletInfo() {
		// 判断网络
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			// Without a network only a toast is shown; no request is sent and the views keep their
			// previous content.
			showToast(R.string.network_is_not_available);
		} else {
			// 准备参数
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id", softApplication.getShopInfo().shopId);
			params.put("type", "1");

			// 1、创建请求对象
			Request request = RequestMaker.getInstance().getRequest(params,
					new WalletInfoParser(),
					ServerInterfaceDefinition.OPT_WALLET);

			// 2、执行异步任务
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<WalletInfoResponse>() {

						@Override
						public void onComplete(WalletInfoResponse result) {
							// 显示内容
							loading.setVisibility(View.GONE);

							// A null result, as the parsers return on failure, hides the loading
							// view but shows neither data nor a message.
							if (result != null) {
								if (result.code == Constants.ERROR_CODE_OK) {
									// 钱包信息
									walletInfo = result.walletInfo;

									// The string concatenation turns a missing money value into
									// the text "null" rather than throwing.
									tv_money.setText(result.walletInfo.money
											+ "");
									// Only the exact value "0" counts as not set; "1" or any other
									// value shows the set label.
									if (walletInfo.isSet.equals("0")) // 未设置
										tv_pay_status.setText("未设置");
									else
										// 已设置
										tv_pay_status.setText("已设置");
								} else {
									// An error code leaves walletInfo at its previous value, so
									// payment management still uses the last successful load.
									showToast(result.msg);
								}
							}
						}
					});
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge:
			// 充值
			ActivitySkipUtil.skip(WalletActivity.this, RechargeActivity.class);
			break;
		case R.id.bt_tocash:
			// 提现
			ActivitySkipUtil.skip(WalletActivity.this, CashActivity.class);
			break;
		case R.id.tv_bill:
			// 账单列表
			ActivitySkipUtil.skip(WalletActivity.this, BillActivity.class);
			break;
		case R.id.my_card:
			// 我的银行卡
			ActivitySkipUtil.skip(WalletActivity.this, MyCardActivity.class);
			break;
		// Until a load succeeds walletInfo is null and the tap is ignored; after that "0" opens
		// SetPWDVerifyTelActivity and any other value PayManagerActivity.
		case R.id.ll_pay_manager:
			// 钱包信息尚未加载
			if (walletInfo == null)
				break;
			// 支付管理
			if (walletInfo.isSet.equals("0")) // 未设置
				ActivitySkipUtil.skip(WalletActivity.this,
						SetPWDVerifyTelActivity.class);
			else
				// 已设置
				ActivitySkipUtil.skip(WalletActivity.this,
						PayManagerActivity.class);
			break;
		}
	}
}
