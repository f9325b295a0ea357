/*
 * Collects a delivery address, recipient and phone number for a points-mall item and submits the
 * order. It receives the item from CreditDetailsActivity and, on confirm, checks the three fields
 * before posting them to the order endpoint. On success it closes itself and, through their
 * finishSelf methods, the list and details screens, then raises PointMallFragmentAll's flag.
 */
package com.zendemex.merchant.mall.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.zendemex.merchant.mall.bean.CreditDetailsInfo;
import com.zendemex.merchant.mall.fragment.PointMallFragmentAll;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

import java.util.HashMap;

/**
 * 收货地址
 *
 */
public class ExchangeAddressActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar; // 顶部标题栏
	@ViewInject(R.id.et_address)
	private EditText et_address; // 收货地址
	@ViewInject(R.id.et_contact)
	private EditText et_contact; // 联系方式
	@ViewInject(R.id.et_people)
	private EditText et_people; // 收件人
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm; // 确认按钮

	private CreditDetailsInfo creditDetailsInfo;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_exchange_address);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Reads the CreditDetailsInfo that CreditDetailsActivity bundles under "key"; only its
		// mallgoodsId is used here.
		creditDetailsInfo = (CreditDetailsInfo) getIntent().getExtras().getSerializable("key");
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);

		titleBar.setTitle("兑换");

		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			doExchange();
			break;
		}
	}

	private void doExchange() {
		// Checked before the form is read, so offline taps send nothing and leave the input as
		// typed.
		if (!NetUtil.isNetDeviceAvailable(ExchangeAddressActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		String goodsId = creditDetailsInfo.mallgoodsId;
		String userId = softApplication.getShopInfo().shopId;
		String address = et_address.getText().toString().trim();
		String telephone = et_contact.getText().toString().trim();
		String name = et_people.getText().toString().trim();

		// 校验
		if (StringUtil.isNullOrEmpty(address)) {
			showToast("收件地址不能为空");
			return;
		}
		if (StringUtil.isNullOrEmpty(name)) {
			showToast("收件人不能为空");
			return;
		}
		if (StringUtil.isNullOrEmpty(telephone)) {
			showToast("联系方式不能为空");
			return;
		}
		// 校验证成功后 开始请求
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uId", userId);
		paramsMap.put("mallgoodsId", goodsId);
		// Same endpoint and type value as the direct order in CreditDetailsActivity, plus the
		// three recipient fields.
		paramsMap.put("type", "1");
		paramsMap.put("name", name);
		paramsMap.put("address", address);
		paramsMap.put("telephone", telephone);

		Request request = RequestMaker.getInstance().getRequest(paramsMap, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_GOODS_ORDER);

		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result) {
				// A null result only hides the progress dialog, and the form stays open so the
				// user can try again.
				dismissProgressDialog();
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						showToast(result.msg);
						// Both earlier screens are closed through their static references, so
						// neither remains once this one finishes. CreditDetailsActivity.finishSelf
						// does nothing if its instance is already null.
						PointsMallListActivity.finishSelf();
						CreditDetailsActivity.finishSelf();
						finish();
						PointMallFragmentAll.isChangeBuyFragment = true;
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}
}
