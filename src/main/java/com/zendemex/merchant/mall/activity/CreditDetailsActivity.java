/*
 * Shows one points-mall item, fetched from the server by the id passed in the intent, and then
 * drives its redemption. getCreditDetails fills the views and records the goods type. Tapping the
 * exchange button builds a confirmation dialog that compares the displayed price with the balance
 * the caller passed in. The dialog's second button then places an order directly for type "0",
 * opens ExchangeAddressActivity with the loaded item for type "1", or opens TaskRewardActivity
 * when the balance is short.
 */
package com.zendemex.merchant.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.zendemex.merchant.mall.bean.CreditDetailsInfo;
import com.zendemex.merchant.mall.fragment.PointMallFragmentAll;
import com.zendemex.merchant.mall.parser.CreditDetailsParser;
import com.zendemex.merchant.mall.response.CreditDetailsResponse;
import com.zendemex.merchant.task.activity.TaskRewardActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.CustomDialog;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.HashMap;

/**
 * 积分商城-详情
 */
public class CreditDetailsActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
    private CommonTitleBar titleBar;								//顶部标题栏
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;							//商品图片
	@ViewInject(R.id.tv_name)
	private TextView tv_name;										//商品名字
	@ViewInject(R.id.tv_points)
	private TextView tv_points;										//商品所需积分
	@ViewInject(R.id.tv_inventory)
	private TextView tv_inventory;									//商品库存
	@ViewInject(R.id.tv_content)
	private TextView tv_content;									//商品详情
	@ViewInject(R.id.tv_instruction)
	private TextView tv_instruction;								//使用说明
	@ViewInject(R.id.tv_validity_fromTime)
	private TextView tv_validity_fromTime;							//有效期-从
	@ViewInject(R.id.tv_validity_toTime)
	private TextView tv_validity_toTime;							//有效期-到
	@ViewInject(R.id.tv_exchange_button)
	private TextView tv_exchange_button;								//兑换按钮
	@ViewInject(R.id.loading)
	private LinearLayout loading;									//加载界面
	
	/**
	 * Rebuilt on every exchange tap; both of its buttons send their clicks back into onClickEvent.
	 */
	private CustomDialog customDialog;
	/**
	 * Kept as a field because onClickEvent reads its label to tell which dialog variant was shown.
	 */
	private TextView dialog_button02;
	
	private String id;
	/**
	 * The balance the caller passed as a string; it is not refreshed here, so the affordability
	 * check uses the value from launch.
	 */
	private String myPoints;
	/**
	 * Goods type from the loaded details. It stays null until getCreditDetails succeeds, and while
	 * it is null, confirming the dialog only dismisses it.
	 */
	private String type;
	
	/**
	 * Handed whole to ExchangeAddressActivity under the key "key" when the goods must be shipped.
	 */
	private CreditDetailsInfo creditDetailsInfo;
	
	//静态类实例
	public static CreditDetailsActivity instance;
	@Override
	public void setContentLayout() {
		// Stored so that ExchangeAddressActivity can close this screen through finishSelf after a
		// shipped order succeeds. A newer instance replaces the older one; onDestroy clears it.
		instance = this;
		setContentView(R.layout.activity_credit_details);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Both extras are strings; id is sent as mallgoodsId in both requests below.
		id = getIntent().getStringExtra("id");
		myPoints = getIntent().getStringExtra("myPoints");
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field, so the view fields are null until this runs.
		ViewUtils.inject(this);
		
		titleBar.setTitle("详情");
		
		tv_exchange_button.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getCreditDetails();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_exchange_button:
			getHintInfo();
			break;
		case R.id.dialog_button01:
			customDialog.dismiss();
			break;
		case R.id.dialog_button02:
			customDialog.dismiss();
			// The label set in getHintInfo picks the branch: "确定" means the balance covered the
			// price, and anything else is the "去赚积分" variant.
			if ("确定".equals(dialog_button02.getText().toString().trim())) {
				// Any type other than "0" or "1" does nothing beyond the dismissal above.
				if ("0".equals(type)) {
					doExchange();
				} else if ("1".equals(type)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key", creditDetailsInfo);
					ActivitySkipUtil.skip(this, ExchangeAddressActivity.class, bundle);
				}
			} else {
				ActivitySkipUtil.skip(this, TaskRewardActivity.class);
			}
			break;
		}
	}
	
	/**
	 * 兑换弹出框
	 */
	private void getHintInfo() {
		
		// The price is read back from tv_points rather than from creditDetailsInfo;
		// getCreditDetails writes "0" there when the server sends no integral.
		int points = 0;
		if (StringUtil.isNullOrEmpty(tv_points.getText().toString().trim())) {
			points = 0;
		} else {
			points = Integer.valueOf(tv_points.getText().toString().trim());
		}

		int myPoints_int = 0;
		// A missing or empty balance counts as 0, so any positive price leads to the
		// short-of-points dialog.
		if (StringUtil.isNullOrEmpty(myPoints)) {
			myPoints_int = 0;
		} else {
			myPoints_int = Integer.valueOf(myPoints);
		}

		customDialog = new CustomDialog(this, R.layout.dialog_common,
				R.style.Theme_dialog);

		RelativeLayout relativeLayout1 = (RelativeLayout) customDialog
				.findViewById(R.id.relativeLayout1);
		ViewGroup.LayoutParams lp = relativeLayout1.getLayoutParams();
		// The dialog is four fifths of the screen width, with the division done first in integer
		// arithmetic: 1080 gives 216 * 4 = 864, and 1079 gives 215 * 4 = 860.
		lp.width = DensityUtil.getWidth(this) / 5 * 4;

		TextView dialog_content = (TextView) customDialog
				.findViewById(R.id.dialog_content);

		TextView dialog_button01 = (TextView) customDialog
				.findViewById(R.id.dialog_button01);
		dialog_button01.setOnClickListener(this);

		dialog_button02 = (TextView) customDialog
				.findViewById(R.id.dialog_button02);
		dialog_button02.setOnClickListener(this);

		// Equal amounts count as affordable. A price of 300 with balance "300" shows the confirm
		// text, while 500 against "300" shows the earn-points text.
		if (points <= myPoints_int) {
			dialog_content.setText("确认用" + points + "积分，兑换"
					+ tv_name.getText().toString().trim());
			dialog_button02.setText("确定");
		} else {
			dialog_content.setText("您的积分余额不足，请先获取积分吧！");
			dialog_button02.setText("去赚积分");
		}

		customDialog.show();
	}
	
	//直接购买
	private void doExchange(){
		// Offline, nothing is sent, and the dialog has already been dismissed by the caller.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		
		// The shop id from the application's shop info is sent as the user id.
		String userId = softApplication.getShopInfo().shopId;
		
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("uId", userId);
		paramsMap.put("mallgoodsId", id);
		// No recipient fields are sent on this path; ExchangeAddressActivity calls the same
		// endpoint and adds name, address and telephone.
		paramsMap.put("type", "1");
		
		Request request = RequestMaker.getInstance().getRequest(paramsMap, new SubBaseParser(), ServerInterfaceDefinition.OPT_GET_GOODS_ORDER);
		
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result) {
				dismissProgressDialog();
				// A null result only removes the progress dialog. With a result, the server
				// message is toasted whether or not the code is OK.
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						// On success this screen and the list screen are closed, and
						// PointMallFragmentAll's static flag is raised.
						finish();
						PointsMallListActivity.finishSelf();
						PointMallFragmentAll.isChangeBuyFragment = true;
					}

					showToast(result.msg);
				}

			}
		});
	}
	
	
	/**
	 * 请求商品详情
	 */
	private void getCreditDetails(){
		if (!NetUtil.isNetDeviceAvailable(CreditDetailsActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		
		
		// Shown only after the network check passes, and hidden again in the callback whatever the
		// outcome.
		loading.setVisibility(View.VISIBLE);

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mallgoodsId", id);
		
		Request request = RequestMaker.getInstance().getRequest(paramsMap, new CreditDetailsParser(), ServerInterfaceDefinition.OPT_GET_GOODS_DETAILS);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CreditDetailsResponse>() {

			@Override
			public void onComplete(CreditDetailsResponse result) {
				loading.setVisibility(View.GONE);
				
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						creditDetailsInfo = result.creditDetailsInfo;
						type = creditDetailsInfo.goodsType;
						
						nwiv_image.loadBitmap(creditDetailsInfo.image, R.color.mm_888888);
						ViewGroup.LayoutParams lp = nwiv_image.getLayoutParams();
						lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
						// The image height is 7/16 of the screen width: 1080 wide gives 7560 / 16
						// = 472 pixels.
						lp.height = DensityUtil.getWidth(softApplication) * 7 / 16;
						
						tv_name.setText(creditDetailsInfo.name);
						// A blank price or stock becomes "0", so getHintInfo always finds text in
						// tv_points after a successful load.
						if (creditDetailsInfo.integral == null || "".equals(creditDetailsInfo.integral)) {
							tv_points.setText("0");
						} else {
							tv_points.setText(creditDetailsInfo.integral);
						}
						if (creditDetailsInfo.num == null || "".equals(creditDetailsInfo.num)) {
							tv_inventory.setText("0");
						} else {
							tv_inventory.setText(creditDetailsInfo.num);
						}
						
						tv_content.setText(creditDetailsInfo.content);
						tv_instruction.setText(creditDetailsInfo.instruction);
						tv_validity_fromTime.setText(DateUtil.getTimeFormat(creditDetailsInfo.fromTime));
						tv_validity_toTime.setText(DateUtil.getTimeFormat(creditDetailsInfo.toTime));
						
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The reference is cleared only when it points at this activity, so destroying an older
		// copy does not drop a newer copy's reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public static void finishSelf(){
		if (instance != null) {
			// Nulled at once, so a second call, or the later onDestroy, finds nothing more to do.
			instance.finish();
			instance = null;
		}
	}
}
