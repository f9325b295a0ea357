/*
 * Shows one test-drive order to the shop and lets staff confirm that the car is going out.
 * setContentLayout stores the instance, dealLogicBeforeInitView injects the views and reads the
 * order id, initView wires the clicks, and dealLogicAfterInitView requests the detail and builds
 * the share popup. The loaded detail field is state shared by the click handlers, the cancel
 * action and the status update, all of which need it set. Confirming posts state "2", then opens
 * the screen matching the returned state and closes this one.
 */
package com.zendemex.merchant.testdriver.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.BaiduMapActivity;
import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

/**
 * 确定出车界面
 * 
 */
public class MakesureGetCarActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick{
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	@ViewInject(R.id.iv_jz)
	private ImageView iv_jz;
	@ViewInject(R.id.iv_sx)
	private ImageView iv_sx;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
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
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
		
	private String driverID;
	private DriverDetailInfo detail;
	private SharePopupWindow sharePopupWindow;
	
	/**
	 * Holds the latest created screen so finishSelf can close it from elsewhere; it is overwritten
	 * each time setContentLayout runs.
	 */
	public static MakesureGetCarActivity instance;
	@Override
	public void setContentLayout() {
		instance = this;
		setContentView(R.layout.activity_makesure_get_car);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Must run before initView, because every @ViewInject field is null until injection binds
		// it to the layout.
		ViewUtils.inject(this);
		// The order id arrives under "temp"; it is sent as cardriveId in the detail request, so
		// the intent must carry extras holding that key.
		driverID = getIntent().getExtras().getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		// The activity is the click listener for these views, and their taps are sorted by view id
		// in onClickEvent.
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		tv_status.setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The detail request is asynchronous, so the share popup is built while it is still
		// loading; the popup needs no detail until its cancel action runs.
		getDriverDetailInfo();
		initSharePop();
	}
	
	@Override
	public void onClickEvent(View v) {
		// Every tap reads detail, which is null until the detail request succeeds.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		// Tapping the avatar opens the customer's profile with the phone number allowed.
		case R.id.nwiv_image:
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putString("uId",detail.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(MakesureGetCarActivity.this, UserInfoActivity.class,bundle);
			break;
		case R.id.iv_private_chat:
			Bundle bundle_chat_personal = new Bundle();
			bundle_chat_personal.clear();
			// The chat id is the customer id as a string; the contact is stored locally first so
			// the chat screen has the nickname and avatar.
			bundle_chat_personal.putString("userId",""+detail.uId);
			UserDao dao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(""+detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			dao.saveContact(user);
			ActivitySkipUtil.skip(MakesureGetCarActivity.this,ChatActivity.class,bundle_chat_personal);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(this, detail.telephone);
			break;
		case R.id.tv_status:
			updateTestDriverStatue();
			break;
		case R.id.iv_imageview_start:
			// The map screen receives the pickup coordinates and address from the loaded detail.
			Intent intent = new Intent(this, BaiduMapActivity.class);
			intent.putExtra("latitude", detail.lat);
			intent.putExtra("longitude", detail.lon);
			intent.putExtra("address", detail.address);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void titleImgRightClick() {
		sharePopupWindow.showPopupWindow(true);
	}

	private void initSharePop() {
		// The share content is fixed text and links, so it does not depend on the order detail.
		ShareInfoBean shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("示例买车-空中4S店");
		shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
		shareInfoBean.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfoBean.setSite("示例买车-空中4S店");
		shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		sharePopupWindow = new SharePopupWindow(MakesureGetCarActivity.this,shareInfoBean);
		sharePopupWindow.setOnCancelTestDriverClickListener(new SharePopupWindow.OnCancelTestDriverClickListener() {

			@Override
			public void OnCancelTestDriverClick() {
				// The cancel screen sends detail's cardriveId, so it opens only once detail is loaded.
				if (detail == null) {
					return;
				}
				Bundle bundle = new Bundle();
				// Unlike the step screens, which get only the cardriveId string, the cancel screen
				// receives the whole serialized detail under "temp".
				bundle.putSerializable("temp", detail);
				ActivitySkipUtil.skip(MakesureGetCarActivity.this, CancelDriverActivity.class,bundle);
			}
		});
	}


	/**
	 *确认出车
	 */
	private void updateTestDriverStatue() {
		// When offline only a toast is shown and no request or progress dialog starts.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		}else{
		   showProgressDialog();
		   HashMap<String,String> requestParams = new HashMap<String,String>();
		   // detail is non-null here because the only caller, onClickEvent, returns early while it
		   // is null.
		   requestParams.put("cardriveId", detail.cardriveId);
		   requestParams.put("state", "2");
		   Request request = RequestMaker.getInstance().getRequest(requestParams,new UpdateDriverParser(),ServerInterfaceDefinition.OPT_UPDATE_TESTDRIVER_STATUS);
		   getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UpdateDriverResponse>() {

			@Override
			public void onComplete(UpdateDriverResponse result) {
				// The dialog is dismissed before any check, so a null result or an error code
				// still clears it.
				dismissProgressDialog();
				if(result != null){
					if(result.code == Constants.ERROR_CODE_OK){
						UpdateDriverInfo temp = result.updateDriverInfo;
						Bundle bundle = new Bundle();
						// The next screen gets the order id under the same "temp" key this screen
						// reads in dealLogicBeforeInitView.
						bundle.putSerializable("temp", detail.cardriveId);
						Class clazz = null;
						// Each sstate value from "1" to "6" opens its own step screen; "8" and "9"
						// (cancelled meanwhile) open the cancelled screens, as in the lists.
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
						ActivitySkipUtil.skip(MakesureGetCarActivity.this,clazz,bundle);
						// Finishing after the skip removes this screen from the back stack; when
						// sstate is "2" a fresh copy of this same screen opens and reloads the
						// detail.
						finish();
				    }else{
				    	// Any non-OK code shows the server's message; a null result shows nothing.
				    	showToast(result.msg);
				    }
				}
			}
		   });
		}
	}


	/**
	 * 获取试驾详情信息
	 */
	private void getDriverDetailInfo() {
		// Offline, detail stays null, so every tap and the cancel action are ignored until a
		// reload.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("cardriveId", driverID);
			// The shop id comes from the application's stored shop info and is sent along with the
			// order id.
			requestParams.put("id", softApplication.getShopInfo().shopId);
			Request request = RequestMaker.getInstance().getRequest(
					requestParams, new DriveDetailParser(),
					ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
			// The loading view is shown before the request and hidden first thing in the callback,
			// whatever the result.
			loading.setVisibility(View.VISIBLE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {

				@Override
				public void onComplete(DriverDetailResponse result) {
					loading.setVisibility(View.GONE);
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							// detail is assigned before the views are filled, which is what
							// unlocks the click handlers.
							detail = result.driverInfo;
							nwiv_image.loadBitmap(detail.photo,R.drawable.default_header_icon);
							tv_user_name.setText(detail.name);
							tv_car_name.setText(detail.cartTypeName);
							// "0" and "1" pick different transmission icons; any other value
							// leaves the icon from the layout.
							if(detail.AT_MT.equals("0")){
								iv_driver_type.setImageResource(R.drawable.zd_icon);
							}else if(detail.AT_MT.equals("1")){
								iv_driver_type.setImageResource(R.drawable.sd_icon);
							}
							// The badge is visible only for the exact value "1"; any other value,
							// including "0", hides it.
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
							// As with the transmission icon, a sex value other than "0" or "1"
							// leaves the layout's image unchanged.
							if(detail.sex.equals("0")){
								iv_sex.setImageResource(R.drawable.male);
							}else if(detail.sex.equals("1")){
								iv_sex.setImageResource(R.drawable.female);
							}
							tv_time.setText(detail.driveTime);
							tv_start.setText(detail.address);
							// The distance gets a unit suffix, for example a length of 12 shows as
							// "12km".
							tv_length.setText(detail.length + "km");
							tv_createtime.setText(detail.createTime);
							tv_order.setText(detail.orderNum);
							// The assigned driver row is shown only when drivegirlId is non-empty;
							// otherwise it is hidden and no name is set.
							if(StringUtil.isNullOrEmpty(detail.drivegirlId)){
								ll_girl.setVisibility(View.GONE);
							}else{
								ll_girl.setVisibility(View.VISIBLE);
								tv_girlname.setText(detail.girlname);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * 静态关闭本界面
	 */
	public static void finishSelf() {
		// Clearing the field after finishing makes a second call a no-op, and it does nothing when
		// no screen was created.
		if(instance != null){
			instance.finish();
			instance = null;
		}
	}
}
