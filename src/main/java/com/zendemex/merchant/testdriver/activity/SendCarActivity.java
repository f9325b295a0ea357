/*
 * Shows one test-drive order's details and lets the shop advance it. The order id comes from the
 * intent extra "temp" and is sent as cardriveId in both requests. A successful detail response
 * fills the views, stores detail and the server time, and starts a one-second Timer. Each tick
 * posts the advanced time to handler, which redraws the progress ring and the countdown text.
 * Tapping tv_status posts state "1" and opens the screen that matches the state the server
 * returns. The network callback, the timer thread and the handler share detail, currentTime, count
 * and ca.
 */
package com.zendemex.merchant.testdriver.activity;

import android.content.Intent;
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
import com.zendemex.merchant.testdriver.bean.UpdateDriverInfo;
import com.zendemex.merchant.testdriver.parser.DriveDetailParser;
import com.zendemex.merchant.testdriver.parser.UpdateDriverParser;
import com.zendemex.merchant.testdriver.response.DriverDetailResponse;
import com.zendemex.merchant.testdriver.response.UpdateDriverResponse;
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
 * Implements OnTitleImgRightClick so the title bar's right image can call titleImgRightClick and
 * open the share popup.
 */
public class SendCarActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick{
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.iv_jz)
	private ImageView iv_jz;
	@ViewInject(R.id.iv_sx)
	private ImageView iv_sx;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_start)
	private TextView tv_start;
	@ViewInject(R.id.tv_length)
	private TextView tv_length;
	@ViewInject(R.id.tv_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;
	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
	@ViewInject(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
	@ViewInject(R.id.tv_days)
	private TextView tv_days;
	@ViewInject(R.id.tv_mins)
	private TextView tv_mins;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	/**
	 * Built once in initSharePop and only shown, never rebuilt, on each title-bar tap.
	 */
	private SharePopupWindow sharePopupWindow;
	
	/**
	 * Stays null until a detail response succeeds; onClickEvent and handler both read it.
	 */
	private DriverDetailInfo detail;
	/**
	 * Sent as cardriveId in both requests and passed on as "temp" to the next screen.
	 */
	private String driverID;
	/**
	 * Created after a successful load and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Reused on the timer thread only, reset from currentTime on every tick.
	 */
	private Calendar ca = Calendar.getInstance();
	/**
	 * Server time at the moment of the detail response, parsed from serverTime; the countdown uses
	 * it as its base rather than the device clock.
	 */
	private Date currentTime;
	/**
	 * Seconds elapsed since the response; only the timer task increments it.
	 */
	private int count;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_send_car);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		// The launching intent must carry extras; if getExtras returns null, this line throws.
		driverID = getIntent().getExtras().getString("temp");
		initSharePop();
	}
	@Override
	public void titleImgRightClick() {
		sharePopupWindow.showPopupWindow(false);
	}

	
	private void initSharePop(){
		ShareInfoBean shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("示例车行-空中4S店");
		shareInfoBean.setTitleUrl("http://app-download.example/install.html"); // 标题的超链接
		shareInfoBean.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfoBean.setSite("示例车行-空中4S店");
		shareInfoBean.setSiteUrl("http://app-download.example/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
	    sharePopupWindow = new SharePopupWindow(
				SendCarActivity.this, shareInfoBean);
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		// Passing this as the listener routes the menu image tap to titleImgRightClick.
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		// Each id wired here has a matching case in onClickEvent.
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		tv_status.setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
	}
	@Override
	public void dealLogicAfterInitView() {
		getDriverDetailInfo();
	}
	
	@Override
	protected void onDestroy() { 
		// Cancelling stops the task, so no tick can reach handler after the screen is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClickEvent(View v) {
		// All branches but tv_status use detail, which is only set after a successful detail
		// request; until then they do nothing.
		if (detail == null && v.getId() != R.id.tv_status) {
			return;
		}
		switch (v.getId()) {
		case R.id.nwiv_image:
			Bundle bl = new Bundle();
			bl.clear();
			bl.putString("uId", detail.uId);
			bl.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(SendCarActivity.this, UserInfoActivity.class, bl);
			break;
		case R.id.iv_private_chat:
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", detail.uId);
			// Saves the user's uId, name and photo as a contact before opening the chat, which
			// itself receives only userId.
			UserDao dao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			dao.saveContact(user);
			//Logic for enter to chat activity
			ActivitySkipUtil.skip(SendCarActivity.this, ChatActivity.class, bundle);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(SendCarActivity.this, detail.telephone);
			break;
		case R.id.tv_status:
			updateTestDriverStatue();
			break;
		case R.id.iv_imageview_start:
			// Opens the map at the test drive's start point with its address.
			Intent intent = new Intent(SendCarActivity.this, BaiduMapActivity.class);
			intent.putExtra("latitude", detail.lat);
			intent.putExtra("longitude",detail.lon);
			intent.putExtra("address", detail.address);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * action : OPT_UPDATE_TESTDRIVER_STATUS
	 * 提交状态1，并按返回的状态跳转到对应页面
	 */
	private void updateTestDriverStatue() {
		if (!NetUtil.isNetDeviceAvailable(SendCarActivity.this)) {
			// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}
		// The dialog is dismissed first thing in onComplete, whatever the result.
		showProgressDialog();
		HashMap<String, String> parameterParams = new HashMap<String, String>();
		parameterParams.put("cardriveId", driverID);
		// Always sends "1"; the state in the reply decides where to go next.
		parameterParams.put("state", "1");
		Request request = RequestMaker.getInstance().getRequest(
				parameterParams, new UpdateDriverParser(),
				ServerInterfaceDefinition.OPT_UPDATE_TESTDRIVER_STATUS);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UpdateDriverResponse>() {
			@Override
			public void onComplete(UpdateDriverResponse result) {
				dismissProgressDialog();
				// On a null result the dialog is gone and the user simply stays on this screen.
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						UpdateDriverInfo temp = result.updateDriverInfo;
						Bundle bundle = new Bundle();
						bundle.putSerializable("temp", driverID);
						Class clazz = null;
						// Maps the state returned by the server to the next screen; "1" reopens
						// this same screen with a fresh load, and "8" and "9" (cancelled meanwhile)
						// open the cancelled screens, as in the lists.
						if(temp.sstate.equals("1")){
							clazz = SendCarActivity.class;
						}else if(temp.sstate.equals("2")){
							clazz = MakesureGetCarActivity.class;
						}else if(temp.sstate.equals("3")){
							clazz = WaittingUserConfirmActivity.class;
						}else if(temp.sstate.equals("4")){
							clazz = EvaluationActivity.class;
						}else if(temp.sstate.equals("5")){
							clazz = WaittingGoShopActivity.class;
						}else if(temp.sstate.equals("6")){
							clazz = DriverSuccessActivity.class;
						}else if(temp.sstate.equals("8")){
							clazz = UserCancelActivity.class;
						}else if(temp.sstate.equals("9")){
							clazz = ShopCancelActivity.class;
						}
						// Finishing replaces this screen, so for state "1" the new instance loads
						// everything fresh.
						ActivitySkipUtil.skip(SendCarActivity.this, clazz, bundle);
						finish();
					}else {
						showToast(result.msg);
					}
				}
			}
		});
	}

	/**
	 * request OPT_GET_DRIVER_DETAILINFO
	 * 试驾信息
	 */
	private void getDriverDetailInfo() {
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			// 没有网络连接
			showToast(R.string.network_is_not_available);
			return;
		}
		HashMap<String, String> parameterParams = new HashMap<String, String>();
		parameterParams.put("cardriveId", driverID);
		// Adds the current shop's id from the application's shop info.
		parameterParams.put("id", softApplication.getShopInfo().shopId);
		Request request = RequestMaker.getInstance().getRequest(
				parameterParams, new DriveDetailParser(),
				ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
		// The loading view stays until the callback, which hides it even on failure or a null
		// result.
		loading.setVisibility(View.VISIBLE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {
			@Override
			public void onComplete(DriverDetailResponse result) {
				loading.setVisibility(View.GONE);
				if (result != null) {
					try {
						if (result.code == Constants.ERROR_CODE_OK) {
							detail = result.driverInfo;
							// A ParseException here jumps to the catch after detail is already
							// set. The views then stay unfilled and no timer starts, although the
							// click actions now work.
							currentTime = DateUtil.yyyy_MM_dd_HHmmss.parse(result.serverTime);
							nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);
							tv_user_name.setText(detail.name);
							tv_car_name.setText(detail.cartTypeName);
							// Only "0" and "1" change the icon; any other value keeps the layout's
							// image. The sex icon below works the same way.
							if(detail.AT_MT.equals("0")){
								iv_driver_type.setImageResource(R.drawable.zd_icon);
							}else if(detail.AT_MT.equals("1")){
								iv_driver_type.setImageResource(R.drawable.sd_icon);
							}
							if(detail.driveValidate.equals("1")){
								iv_jz.setVisibility(View.VISIBLE);
							}else{
								iv_jz.setVisibility(View.GONE);
							}
							if(detail.moveValidate.equals("1")){
								iv_sx.setVisibility(View.VISIBLE);
							}else{
								iv_sx.setVisibility(View.GONE);
							}
							if(detail.sex.equals("0")){
								iv_sex.setImageResource(R.drawable.male);
							}else if(detail.sex.equals("1")){
								iv_sex.setImageResource(R.drawable.female);
							}
							tv_time.setText(detail.driveTime);
							tv_start.setText(detail.address);
							// For example, a length of 12 shows as "12km".
							tv_length.setText(detail.length+"km");
							tv_createtime.setText(detail.createTime);
							tv_order.setText(detail.orderNum);
							// The companion row is shown only when drivegirlId is non-empty.
							if(StringUtil.isNullOrEmpty(detail.drivegirlId)){
								ll_girl.setVisibility(View.GONE);
							}else{
								ll_girl.setVisibility(View.VISIBLE);
								tv_girlname.setText(detail.girlname);
							}
							// The ring's range is 14400 seconds, four hours, matching the clamp in
							// handler.
							roundProgressBar.setMax(14400);
							//计时
							timer = new Timer();
							count = 0;
							// Zero delay and a 1000 ms period: the first tick fires at once with
							// count 1. If the server time is 10:00:00, the ticks carry 10:00:01,
							// 10:00:02 and so on.
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									count++;
									// Resetting ca to currentTime on each tick keeps the added
									// seconds from piling up; only count accumulates.
									ca.setTime(currentTime);
									ca.add(Calendar.SECOND, count);
									Date mindate = ca.getTime();
									// run executes on the Timer's own thread, so the time is
									// posted to handler rather than touching views here.
									Message msg = new Message();
									msg.obj = mindate;
									handler.sendMessage(msg);
								}
							}, 0, 1000);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	
	/**
	 * Created during field initialisation, so it handles messages on the thread that builds the
	 * activity, where the views can be updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				Date time = (Date) msg.obj;
				// Clamps the seconds to the ring's range: 20000 shows 14400, -5 shows 0, and 3600
				// shows 3600.
				long times = DateUtil.countSecondsToDrive(detail.driveTime, time);
				if(times > 14400){
					roundProgressBar.setProgress(14400L);
				}else if(times >=0 && times <= 14400){
					roundProgressBar.setProgress(times);
				}else{
					roundProgressBar.setProgress(0L);
				}
				String countTimeStr = DateUtil.countDateStringSendCar(detail.driveTime, time);
				// Splits just after the first "时". For "2时30分" tv_days gets "2时" and tv_mins gets
				// "30分". With no "时", indexOf gives -1 and index 0, so tv_days is empty and
				// tv_mins gets the whole string.
				int index = countTimeStr.indexOf("时")+1;
				tv_days.setText(countTimeStr.substring(0, index));
				tv_mins.setText(countTimeStr.substring(index, countTimeStr.length()));
			}
		}
	};
}
