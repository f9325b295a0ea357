/*
 * Merchant-side screen for one car-sale order that is waiting for the buyer to confirm. The order
 * id is read from the launching intent, the order detail is fetched once, and the views are filled
 * from the response. The fetched `SaleCarInfo` is kept in `saleCarinfo`, and click handling stays
 * inert until it arrives. A receiver listens for "SaleCar" broadcasts and opens the success screen
 * when this order reaches status 504. View injection has to happen before `initView`, because
 * `initView` uses the injected fields.
 */
package com.zendemex.merchant.sale.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.sale.bean.SaleCarInfo;
import com.zendemex.merchant.sale.parser.SaleCarInfoParser;
import com.zendemex.merchant.sale.response.SaleCarInfoResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

/**
 * 等待用户确认提车(商家)
 */
public class WaitUserConfirmActivity extends BaseActivity {

	// 标题栏
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	// 用户及车辆信息
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.iv_phone)
	private TextView iv_phone;
	@ViewInject(R.id.iv_private_chat)
	private TextView iv_private_chat;
	@ViewInject(R.id.rl_carinfo)
	private RelativeLayout rl_carinfo;
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	// 买车介绍
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.tv_buytime)
	private TextView tv_buytime;
	@ViewInject(R.id.tv_buytype)
	private TextView tv_buytype;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	// 交车介绍
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_dingjin)
	private TextView tv_dingjin;
	// 门店及订单信息
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	@ViewInject(R.id.nv_fapiao)
	private NetWorkImageView nv_fapiao;
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;

	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;

	@ViewInject(R.id.iv_movevalidate)
	private ImageView iv_movevalidate;
	@ViewInject(R.id.iv_drivevalidate)
	private ImageView iv_drivevalidate;
	// 定金信息
	@ViewInject(R.id.ll_dingjin)
	private LinearLayout ll_dingjin;

	/**
	 * Null until the first successful response; `onClickEvent` returns early while it is null, so
	 * the buttons do nothing until the detail has loaded.
	 */
	private SaleCarInfo saleCarinfo;
	/**
	 * Comes from the intent extras and serves two purposes: it is the only request parameter, and
	 * it is the key the receiver compares against incoming broadcasts.
	 */
	private String carspecialorderId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_wait_user_confirm);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills every `@ViewInject` field, so it must run before `initView` touches `loading`,
		// `titleBar` or the click targets.
		ViewUtils.inject(this);
		carspecialorderId = this.getIntent().getExtras()
				.getString("carspecialorderId");
	}

	@Override
	public void initView() {
		// The loading overlay is hidden only in the success branch of `onComplete`, so with no
		// network or a failed response it stays visible.
		loading.setVisibility(View.VISIBLE);

		titleBar.setTitle("购车订单");

		// Each listener is `this`, so taps reach `onClickEvent`, which dispatches on the view id.
		iv_phone.setOnClickListener(this);
		iv_private_chat.setOnClickListener(this);
		rl_carinfo.setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The request is started before the receiver is registered, but the receiver uses only
		// `carspecialorderId`, so a broadcast can still act before the detail arrives.
		getSaleCarDetail();

		// 注册车辆状态改变广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("SaleCar");
		// Kept in a field so `onDestroy` can unregister this same instance.
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, filter);
	}

	@Override
	public void onClickEvent(View v) {
		// 订单详情未加载时点击无效
		if (saleCarinfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.nwiv_image:
			// 用户详情
			Bundle bundle = new Bundle();
			bundle.putString("uId", saleCarinfo.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this, UserInfoActivity.class, bundle);
			break;
		case R.id.iv_private_chat:
			// 聊天
			bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", saleCarinfo.uId + "");

			// Stores the buyer as a local chat contact before opening `ChatActivity`. The username
			// is the `uId` string, which is the same value passed as "userId", and the nickname
			// and avatar come from the order.
			UserDao dao = new UserDao(this);
			User user = new User();
			user.setUsername(saleCarinfo.uId + "");
			user.setNick(saleCarinfo.name);
			user.setAvatar(saleCarinfo.photo);
			dao.saveContact(user);

			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;
		case R.id.iv_phone:
			// 电话
			CommonUtil.callPhone(this, saleCarinfo.telephone);
			break;
		case R.id.rl_carinfo:
			// 车辆信息
			if (saleCarinfo.type.equals("0")) {
				bundle = new Bundle();
				bundle.putString("carspecialId", saleCarinfo.carspecialId);
				ActivitySkipUtil.skip(this, SpecialCarActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	private void getSaleCarDetail() {
		// When there is no network, only a toast is shown. No retry happens here, and
		// `saleCarinfo` stays null.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("carspecialorderId", carspecialorderId);

			Request request = RequestMaker.getInstance().getRequest(paramsMap,
					new SaleCarInfoParser(),
					ServerInterfaceDefinition.OPT_GET_SALE_INFO);

			this.getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SaleCarInfoResponse>() {
						@Override
						public void onComplete(SaleCarInfoResponse result) {
							// A null result or any code other than `ERROR_CODE_OK` is ignored
							// without a message.
							if (result != null && result.code == Constants.ERROR_CODE_OK) {
								loading.setVisibility(View.GONE);
								saleCarinfo = result.saleCarinfo;
								// Types other than "0" and "1" keep the layout's default arrow,
								// deposit visibility and confirm text.
								if (saleCarinfo.type.equals("0")) {
									iv_arrow.setVisibility(View.VISIBLE);
									ll_dingjin.setVisibility(View.VISIBLE);
									findViewById(R.id.view_dingjin)
											.setVisibility(View.VISIBLE);
									tv_confirm.setText("等待用户确认提车");
								} else if (saleCarinfo.type.equals("1")) {
									iv_arrow.setVisibility(View.INVISIBLE);
									ll_dingjin.setVisibility(View.GONE);
									findViewById(R.id.view_dingjin)
											.setVisibility(View.GONE);
									tv_confirm.setText("等待用户确认购车交易");
								}
								// 用户信息
								nwiv_image
										.loadBitmap(saleCarinfo.photo,
												R.drawable.default_header_icon);
								tv_user_name.setText(saleCarinfo.name);
								// Sex "0" sets the male icon and "1" sets the female icon; any
								// other value leaves the layout's image unchanged.
								if (saleCarinfo.sex.equals("0"))
									iv_sex.setImageResource(R.drawable.male);
								else if (saleCarinfo.sex.equals("1"))
									iv_sex.setImageResource(R.drawable.female);

								// 车辆信息
								tv_carname.setText(saleCarinfo.carName);
								tv_title.setText(saleCarinfo.title);

								// 买车信息
								tv_telephone.setText(saleCarinfo.telephone);
								tv_buytime.setText(saleCarinfo.buyTime);
								// The constant comes first in each comparison, so a null `buyType`
								// simply leaves the text unset. The codes 0–3 map to labels; for
								// example, "2" becomes the trade-in full-payment label.
								if ("0".equals(saleCarinfo.buyType))
									tv_buytype.setText("新车全款");
								else if ("1".equals(saleCarinfo.buyType))
									tv_buytype.setText("新车贷款");
								else if ("2".equals(saleCarinfo.buyType))
									tv_buytype.setText("置换全款");
								else if ("3".equals(saleCarinfo.buyType))
									tv_buytype.setText("置换贷款");
								tv_city.setText(saleCarinfo.buyCity);

								// 交车信息
								tv_money.setText(saleCarinfo.carMoney);
								tv_address.setText(saleCarinfo.getCarAddress);
								tv_shopname.setText(saleCarinfo.getCarName);
								// A null or empty deposit is shown as "0" rather than as a blank
								// field.
								if (StringUtil
										.isNullOrEmpty(saleCarinfo.payMoney))
									tv_dingjin.setText("0");
								else
									tv_dingjin.setText(saleCarinfo.payMoney);

								// 订单信息
								nv_fapiao.loadBitmap(saleCarinfo.invoiceImage,
										R.drawable.default_empty);;
								tv_order_num.setText(saleCarinfo.orderNum);
								tv_create_time.setText(saleCarinfo.createTime);

								// Only the exact string "1" shows the badge; every other value
								// hides it.
								if (saleCarinfo.moveValidate.equals("1"))
									iv_movevalidate.setVisibility(View.VISIBLE);
								else
									iv_movevalidate.setVisibility(View.GONE);
								if (saleCarinfo.driveValidate.equals("1"))
									iv_drivevalidate
											.setVisibility(View.VISIBLE);
								else
									iv_drivevalidate.setVisibility(View.GONE);
							}
						}
					});
		}
	}

	/**
	 * Assigned in `dealLogicAfterInitView` and used again in `onDestroy`.
	 */
	private MyReceiver myReceiver;

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to -1 when the extra is missing, which can never equal 504, so a broadcast
			// without "states" is ignored.
			int states = intent.getIntExtra("states", -1);
			String carspecialorderId = intent
					.getStringExtra("carspecialorderId");
			// 504: 用户已确认（与本页打开的订单比较，详情未加载时也能跳转）
			if (states == 504
					&& WaitUserConfirmActivity.this.carspecialorderId
							.equals(carspecialorderId)) {
				// 跳到交易成功页面
				Bundle bundle = new Bundle();
				// The id is put into the bundle with `putSerializable`, but it is a String under
				// the same key this activity reads with `getString`.
				bundle.putSerializable("carspecialorderId",
						WaitUserConfirmActivity.this.carspecialorderId);
				ActivitySkipUtil.skip(WaitUserConfirmActivity.this,
						SaleCarSuccessActivity.class, bundle);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 此activity结束后注销车辆状态改变广播
		unregisterReceiver(myReceiver);
	}
}
