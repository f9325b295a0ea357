/*
 * Shows one test-drive order, fetched by the id passed under the "temp" extra, and lets the shop
 * user act on it. The view fields must be injected before initView touches them.
 * getDriverDetailInfo fills the shared detail field that every tap handler reads. Tapping the
 * status label posts a state change for the order and replaces this screen with the one matching
 * the state the server sends back. The title bar's right icon opens a share popup that is built
 * once, after the views are set up.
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
 * 等待客户到店
 * @ClassName: WaittingGoShopActivity 
 * @Description: 等待客户到店
 */
public class WaittingGoShopActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick{

	/**
	 * ViewUtils.inject fills these annotated fields from the layout by id, so they stay null until
	 * dealLogicBeforeInitView has run.
	 */
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	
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
	
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.tv_start)
	private TextView tv_start;
	
	@ViewInject(R.id.tv_length)
	private TextView tv_length;
	
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	
	@ViewInject(R.id.tv_createtime)
	private TextView tv_createtime;
	
	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
	
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	
	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;
	
	/**
	 * Set only when a detail response succeeds; it stays null if the network is down or the
	 * request fails.
	 */
	private DriverDetailInfo detail;
	/**
	 * Read from the launching intent and sent to the server as cardriveId.
	 */
	private String driverID;
	/**
	 * Created in initSharePop, which titleImgRightClick relies on having run.
	 */
	private SharePopupWindow sharePopupWindow;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_waitting_go_shop);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Injection has to come first, because initView calls methods on the injected views; the
		// activity must be started with extras holding a string under "temp".
		ViewUtils.inject(this);
		driverID=getIntent().getExtras().getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		// The activity itself receives the right-icon tap through OnTitleImgRightClick.
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		// These views share this activity as their click listener, and onClickEvent tells them
		// apart by view id.
		tv_status.setOnClickListener(this);
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getDriverDetailInfo();
		// The detail request completes asynchronously, so the popup is built right after the
		// request is sent, not after the response.
		initSharePop();
	}

	@Override
	public void titleImgRightClick() {
		sharePopupWindow.showPopupWindow(false);
	}
	
	private void initSharePop() {
		ShareInfoBean shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车-空中4S店");
		shareInfoBean.setTitleUrl("http://carshop.example/app/install.html");
		shareInfoBean.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfoBean.setSite("美美买车-空中4S店");
		shareInfoBean.setSiteUrl("http://carshop.example/app/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");

		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}

	@Override
	public void onClickEvent(View v) {
		// Every tap reads detail, which is null until the detail request succeeds.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		// 头像
		case R.id.nwiv_image:
			Bundle bundle = new Bundle();
			// Opens the customer's profile for the order's uId, with the telephone shown.
			bundle.putString("uId", detail.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this, UserInfoActivity.class, bundle);
			break;

		// 私聊
		case R.id.iv_private_chat:
			bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", detail.uId);
			// Saves the customer as a local chat contact (id, nickname, avatar) before the chat
			// opens, so the chat screen has a name and picture for that userId.
			UserDao userDao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			userDao.saveContact(user);

			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;

		// 通话
		case R.id.iv_phone:
			CommonUtil.callPhone(this, detail.telephone);
			break;
		case R.id.tv_status:
			updateTestDriverStatue();
			break;
			
	
		case R.id.iv_imageview_start://地图
			Intent intent = new Intent(this, BaiduMapActivity.class);
			// lat and lon arrive as strings and are parsed to doubles for the map screen.
			intent.putExtra("latitude", Double.valueOf(detail.lat)); 
			intent.putExtra("longitude", Double.valueOf(detail.lon));
			intent.putExtra("address",detail.address);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 更新试驾状态
	 * @Title: updateTestDriverStatue 
	 * @return void
	 */
	private void updateTestDriverStatue(){
		// Without a network only a toast is shown and nothing is sent, so no progress dialog is
		// left open.
		if(!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}else {
			showProgressDialog();
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cardriveId", detail.cardriveId);
		// The request always asks for state "4" for this order's cardriveId.
		map.put("state", "4");

		Request request = RequestMaker.getInstance().getRequest(map, new UpdateDriverParser(), ServerInterfaceDefinition.OPT_UPDATE_TESTDRIVER_STATUS);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UpdateDriverResponse>() {

			@Override
			public void onComplete(UpdateDriverResponse result) {
				// The dialog is closed on every completion; a null result then does nothing more.
				dismissProgressDialog();
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {

						UpdateDriverInfo temp = result.updateDriverInfo;

						Bundle bundle;
						bundle = new Bundle();
						// The id goes under "temp", the same key this screen reads, so the next
						// state screen gets the order id the same way.
						bundle.putSerializable("temp",detail.cardriveId);
						Class<?> clazz = null;
						// The server's sstate, not the "4" sent in the request, picks the next
						// screen; "5" opens this screen again with the same id, and "8" and "9"
						// (cancelled meanwhile) open the cancelled screens, as in the lists.
						if (temp.sstate.equals("1")) {
							clazz = SendCarActivity.class;
						} else if (temp.sstate.equals("2")) {
							clazz = MakesureGetCarActivity.class;
						} else if (temp.sstate.equals("3")) {
							clazz = WaittingUserConfirmActivity.class;
						} else if (temp.sstate.equals("4")) {
							clazz = EvaluationActivity.class;
						} else if (temp.sstate.equals("5")) {
							clazz = WaittingGoShopActivity.class;
						} else if (temp.sstate.equals("6")) {
							clazz = DriverSuccessActivity.class;
						} else if (temp.sstate.equals("8")) {
							clazz = UserCancelActivity.class;
						} else if (temp.sstate.equals("9")) {
							clazz = ShopCancelActivity.class;
						}
						

						ActivitySkipUtil.skip(WaittingGoShopActivity.this,
								clazz, bundle);
						
						// This screen is closed so the back stack does not keep a view of the old
						// state.
						WaittingGoShopActivity.this.finish();

					} else {
						showToast(result.msg);
					}
				}
			}
		});
		
	}
	
	/**
	 * 获取试驾详情
	 * @Title: getDriverDetailInfo 
	 * @return void
	 */
	private void getDriverDetailInfo(){
		// Without a network only a toast appears; detail stays null, so later taps are ignored.
		if(!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
			
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cardriveId", driverID);
			// The shop id from the application's shop info goes with the order id.
			map.put("id", softApplication.getShopInfo().shopId);

			// The spinner is shown for the request and hidden on any completion, including a
			// failed or null result.
			loading.setVisibility(View.VISIBLE);
			Request request = RequestMaker.getInstance().getRequest(map, new DriveDetailParser(), ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {
				
				@Override
				public void onComplete(DriverDetailResponse result) {
					loading.setVisibility(View.GONE);
					if (result != null && result.code == Constants.ERROR_CODE_OK) {
						detail = result.driverInfo;
						nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);

						tv_user_name.setText(detail.name);
						
						// An AT_MT of "0" gives the automatic-gearbox label; any other value gives
						// the manual one, while the icon below is set only for "0" or "1".
						if (detail.AT_MT.equals("0")) {
							tv_car_name.setText(detail.cartTypeName+"自动挡");
						}else {
							tv_car_name.setText(detail.cartTypeName+"手动挡");
						}

						//登记信息
						if (detail.driveValidate.equals("1")) {//已登记
							iv_jz.setVisibility(View.VISIBLE);
						}else {//未登记
							iv_jz.setVisibility(View.GONE);
						}

						if (detail.moveValidate.equals("1")) {//已双证
							iv_sx.setVisibility(View.VISIBLE);
						}else {//未双证
							iv_sx.setVisibility(View.GONE);
						}	
						
						//性别
						if (detail.sex.equals("0")) {//男
							iv_sex.setImageResource(R.drawable.male);
						}else if (detail.sex.equals("1")) {//女
							iv_sex.setImageResource(R.drawable.female);
						}
						
						//自动挡手动挡
						if (detail.AT_MT.equals("0")) {//自动挡
							iv_driver_type.setImageResource(R.drawable.zd_icon);
						}else if (detail.AT_MT.equals("1")) {//手动挡
							iv_driver_type.setImageResource(R.drawable.sd_icon);
						}
						tv_time.setText(detail.driveTime);
						
						tv_start.setText(detail.address);
						
						// The length is shown as the raw value with "km" appended, for example
						// "12" becomes "12km".
						tv_length.setText(detail.length+"km");
						
						tv_createtime.setText(detail.createTime);
						tv_order.setText(detail.orderNum);
						
						// The helper row is hidden when no drivegirlId is given, and otherwise
						// shows the helper's name.
						if (StringUtil.isNullOrEmpty(detail.drivegirlId)) {//小蜜无
							ll_girl.setVisibility(View.GONE);
						}else {//小蜜有
							ll_girl.setVisibility(View.VISIBLE);
							tv_girlname.setText(detail.girlname);
						}
					}
				}
			});
		}
	}

	
}
