/*
 * Shows one test-drive order while the merchant waits for the user to confirm it, with a one-hour
 * counter that updates every second. The order id comes from the "temp" extra. After the views are
 * injected, a detail request fills the fields. When that request succeeds, a Timer adds one second
 * per tick to the server time and posts the result to the Handler, which redraws the progress ring
 * and the minute text against the in-car time. A receiver on the "TestDriver" action opens the
 * evaluation screen for this order, and onDestroy cancels the timer and unregisters the receiver.
 */
package com.zendemex.merchant.testdriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.share.ShareInfoBean;
import com.zendemex.merchant.share.SharePopupWindow;
import com.zendemex.merchant.testdriver.bean.DriverDetailInfo;
import com.zendemex.merchant.testdriver.parser.DriveDetailParser;
import com.zendemex.merchant.testdriver.response.DriverDetailResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.RoundProgressBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.BaiduMapActivity;
import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @功能描述：商家中心——试驾-用户确认订单
 */
public class WaittingUserConfirmActivity extends BaseActivity implements
		CommonTitleBar.OnTitleImgRightClick{
	// 标题
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	// 倒计时图标
	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar roundProgressBar;
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
	@ViewInject(R.id.iv_jz)
	private ImageView iv_jz;
	@ViewInject(R.id.iv_sx)
	private ImageView iv_sx;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_start)
	private TextView tv_start;
	@ViewInject(R.id.tv_length)
	private TextView tv_length;
	@ViewInject(R.id.tv_mins)
	private TextView tv_mins;
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	@ViewInject(R.id.tv_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
	@ViewInject(R.id.loading)
	private LinearLayout loading;

	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;

	/**
	 * Order id from the "temp" extra. It is sent as cardriveId in the detail request and compared
	 * with the id carried by broadcasts.
	 */
	private String driverID;
	/**
	 * Set only by a response with the OK code. The Handler reads its InCarTime, which is safe
	 * because ticks start only after this field is assigned.
	 */
	private DriverDetailInfo detail;

	private MyReceiver myReceiver;

	/**
	 * One shared Calendar, reused on the timer thread for every tick.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Server time parsed from the response; every tick counts forward from this base.
	 */
	private Date currentTime;
	// 倒计时用的
	private Timer timer;
	/**
	 * Seconds elapsed since the response arrived. It is reset to 0 before each new timer and
	 * incremented on the timer thread.
	 */
	private int count;

	// 分享窗口
	private SharePopupWindow sharePopupWindow;

	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_waitting_user_confirm);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		// getExtras() is dereferenced without a check, so this screen must be started with a
		// bundle.
		driverID = this.getIntent().getExtras().getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		this.findViewById(R.id.iv_private_chat).setOnClickListener(this);
		this.findViewById(R.id.iv_phone).setOnClickListener(this);
		this.findViewById(R.id.iv_imageview_start).setOnClickListener(this);
		this.nwiv_image.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getDriverDetailInfo();

		initSharePop();

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TestDriver");
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, intentFilter);

	}

	@Override
	public void titleImgRightClick() {
		sharePopupWindow.showPopupWindow(false);
	}

	/**
	 * 配置分享窗口
	 */
	private void initSharePop() {
		ShareInfoBean shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车-空中4S店");
		shareInfoBean.setTitleUrl("http://download.example/app/install.html");
		shareInfoBean.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfoBean.setSite("美美买车-空中4S店");
		shareInfoBean.setSiteUrl("http://download.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");

		// Built once here and reused on every title-bar menu tap.
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void onClickEvent(View v) {
		// Every tap reads detail, which is null until the detail request succeeds.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_private_chat:
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", detail.uId);
			// 把得到的好友信息放到user表
			UserDao userDao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			userDao.saveContact(user);

			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;
		case R.id.nwiv_image:
			Bundle bundle1 = new Bundle();
			bundle1.putString("uId", detail.uId);
			// Asks the profile screen to show the telephone number.
			bundle1.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this, UserInfoActivity.class,
					bundle1);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(this,detail.telephone);
			break;
		case R.id.iv_imageview_start:
			Intent intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("latitude", Double.valueOf(detail.lat));
			intent.putExtra("longitude", Double.valueOf(detail.lon));
			intent.putExtra("address", detail.address);
			startActivity(intent);
		default:
			break;
		}

	}

	private void getDriverDetailInfo() {

		// With no network only a toast appears, so detail stays null: taps do nothing and no timer
		// starts.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("cardriveId", driverID);
			paramsMap.put("id", softApplication.getShopInfo().shopId);
			// The spinner is hidden on every completion, including a null result.
			loading.setVisibility(View.VISIBLE);
			Request request = RequestMaker.getInstance().getRequest(paramsMap,
					new DriveDetailParser(),
					ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
			this.getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {
						@Override
						public void onComplete(DriverDetailResponse result) {
							loading.setVisibility(View.GONE);
							// A null result or a code other than OK leaves the fields empty and
							// detail null.
							if (result != null) {
								if (result.code == Constants.ERROR_CODE_OK) {
									detail = result.driverInfo;
									try {
										// detail is assigned before this parse, so a
										// ParseException skips the field filling and the timer,
										// but taps still work.
										currentTime = DateUtil.yyyy_MM_dd_HHmmss
												.parse(result.serverTime);
										nwiv_image.loadBitmap(detail.photo,
												R.drawable.default_header_icon);
										tv_user_name.setText(detail.name);
										// "0" is labelled automatic; any other value, not only
										// "1", is labelled manual.
										if (detail.AT_MT.equals("0")) {
											tv_car_name
													.setText(detail.cartTypeName
															+ "自动挡");
										} else {
											tv_car_name
													.setText(detail.cartTypeName
															+ "手动挡");
										}

										// Only "1" shows the badge; every other value hides it.
										if (detail.driveValidate.equals("1")) {
											iv_jz.setVisibility(View.VISIBLE);
										} else {
											iv_jz.setVisibility(View.GONE);
										}

										if (detail.moveValidate.equals("1")) {
											iv_sx.setVisibility(View.VISIBLE);
										} else {
											iv_sx.setVisibility(View.GONE);
										}
										// A value other than "0" or "1" leaves the layout's
										// default image in place.
										if (detail.sex.equals("0")) {
											iv_sex.setImageResource(R.drawable.male);
										} else if (detail.sex.equals("1")) {
											iv_sex.setImageResource(R.drawable.female);
										}

										tv_time.setText(detail.driveTime);
										tv_start.setText(detail.address);
										tv_length.setText(detail.length + "km");
										// The gear icon is set only for "0" or "1", unlike the
										// label above.
										if (detail.AT_MT.equals("0")) {
											iv_driver_type
													.setImageResource(R.drawable.zd_icon);
										} else if (detail.AT_MT.equals("1")) {
											iv_driver_type
													.setImageResource(R.drawable.sd_icon);
										}
										tv_createtime.setText(detail.createTime);
										tv_order.setText(detail.orderNum);

										// The row is shown only when drivegirlId is non-empty.
										if (StringUtil
												.isNullOrEmpty(detail.drivegirlId)) {
											ll_girl.setVisibility(View.GONE);
										} else {
											ll_girl.setVisibility(View.VISIBLE);
											tv_girlname.setText(detail.girlname);
										}

										// 3600 seconds is one hour, the same bound the Handler
										// clamps progress to.
										roundProgressBar.setMax(3600);
										timer = new Timer();
										count = 0;
										// Delay 0 and period 1000 ms, so the first tick runs at
										// once and then one runs each second.
										timer.schedule(new TimerTask() {
											@Override
											public void run() {
												// Runs on the Timer's background thread, so the
												// views are updated through the Handler and not from
												// here.
												count++;
												// The base time is reset on each tick, so the added
												// seconds do not pile up; tick 5 gives server time
												// plus 5 s, not plus 15 s.
												calendar.setTime(currentTime);
												calendar.add(Calendar.SECOND,
														count);

												Date time = calendar.getTime();

												Message msg = new Message();
												msg.obj = time;
												handler.sendMessage(msg);
												
											}
										}, 0, 1000);// 开始计时器
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

							}
						}
					});
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it, which is the main
	 * thread for this field initializer, so handleMessage may touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Date time = (Date) msg.obj;
				// The sign and size of the result choose the branch. For example, 4000 gives a
				// full red ring, 1800 gives a half green ring, and -20 gives an empty green ring.
				long seconds = DateUtil.countSecondsTestDriver(time, detail.InCarTime);
				if (seconds > 3600) { // 超过一小时
					roundProgressBar.setProgress(3600);
					roundProgressBar
							.setCricleProgressColor(getResources().getColor(
									R.color.mm_eb5a5a));
					tv_mins.setTextColor(getResources().getColor(
							R.color.mm_eb5a5a));
				} else if (seconds >= 0 && seconds <= 3600) { // 正常情况
					roundProgressBar.setProgress(seconds);
					roundProgressBar.setCricleProgressColor(getResources()
							.getColor(R.color.mm_green));
					tv_mins.setTextColor(getResources().getColor(
							R.color.mm_green));
				} else {
					roundProgressBar.setProgress(0);
					roundProgressBar.setCricleProgressColor(getResources()
							.getColor(R.color.mm_green));
					tv_mins.setTextColor(getResources().getColor(
							R.color.mm_green));
				}
				// The minute text comes from a separate DateUtil call, made whatever the branch
				// above.
				String countTimeStr = DateUtil.countMinsTestDriver(time, detail.InCarTime);
				tv_mins.setText(countTimeStr);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null when no detail ever loaded.
		if (timer != null) {
			timer.cancel();
		}
		unregisterReceiver(myReceiver);
	}
	
	/**
	 * 通知跳转评价
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the extra is missing, -1 is used, which never matches the state checked below.
			int states = intent.getIntExtra("states", -1);
			String cardriveId = intent.getStringExtra("temp");
			// Only state 111 for this same order opens the evaluation screen, loaded or not.
			// Broadcasts for other orders, or without the order id, are ignored.
			if (states == 111 && driverID.equals(cardriveId)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("temp", driverID);
				ActivitySkipUtil.skip(WaittingUserConfirmActivity.this, EvaluationActivity.class, bundle);
			}
		}
	}
}
