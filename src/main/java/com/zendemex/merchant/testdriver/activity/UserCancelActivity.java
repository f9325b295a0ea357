/*
 * Shows the detail of a test-drive order that the user cancelled or refused, fetched from the
 * server using an id passed by the launching screen. The BaseActivity hooks run in sequence: the
 * layout is set, the annotated views are injected and the id is read, the tap targets are wired,
 * and then the detail request starts and the share popup is built. The response callback fills the
 * views and stores the result in detail. onClickEvent reads detail to open the profile, chat,
 * phone call or map. The title bar's right image opens the share popup.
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
import com.zendemex.merchant.testdriver.parser.DriveDetailParser;
import com.zendemex.merchant.testdriver.response.DriverDetailResponse;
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
 * 试驾用户取消/拒绝订单详情
 */
public class UserCancelActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick {

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;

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
	
	@ViewInject(R.id.tv_reason_content)
	private TextView tv_reason_content;
	
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.tv_reason)
	private TextView tv_reason;
	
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
	
	/**分享Pop*/
	private SharePopupWindow sharePopupWindow;
	
	/**
	 * Read from the "temp" extra and sent as cardriveId; the launching intent must carry extras
	 * holding that key.
	 */
	private String driverID;
	/**
	 * Assigned only on a successful response, and read by every case of onClickEvent.
	 */
	private DriverDetailInfo detail;
	
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_testdriver_user_cancel);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Injection must come before reading the intent and before initView, which uses titleBar
		// and nwiv_image straight away.
		ViewUtils.inject(this);
		driverID = getIntent().getExtras().getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		// Because this activity implements OnTitleImgRightClick, a tap on this image arrives in
		// titleImgRightClick.
		titleBar.setRightImgOnClick(R.drawable.menu,this);
		
		// Each view given this listener here has a matching case in onClickEvent.
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getDriverDetailInfo();
		initSharePop();
	}
	
	@Override
	public void titleImgRightClick() {
		// Depends on initSharePop having run in dealLogicAfterInitView; before that,
		// sharePopupWindow is null.
		sharePopupWindow.showPopupWindow(false);
	}
	
	private void initSharePop(){
		/**初始化分享需要的数据*/
		ShareInfoBean shareInfoBean = new ShareInfoBean();
		shareInfoBean.setTitle("美美买车-空中4S店");
		shareInfoBean.setTitleUrl("http://download.example/install.html");
		shareInfoBean.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfoBean.setSite("美美买车-空中4S店");
		shareInfoBean.setSiteUrl("http://download.example/install.html");
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		// The popup is built once and keeps this bean, so every share uses these fixed texts.
		sharePopupWindow = new SharePopupWindow(this, shareInfoBean);
	}
	
	@Override
	public void onClickEvent(View v) {
		// detail is null until the detail request succeeds; until then the taps do nothing.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.nwiv_image:
			Bundle b1 = new Bundle();
			b1.clear();
			// The profile screen gets the customer's uId, with showTelephone set to true.
			b1.putString("uId", detail.uId);
			b1.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(UserCancelActivity.this, UserInfoActivity.class, b1);
			break;
		case R.id.iv_private_chat:
			//跳转到聊天
			Bundle b = new Bundle();
			b.clear();
			// The chat target and the saved contact's username are the same string built from uId,
			// so they refer to the same person.
			b.putString("userId", ""+detail.uId);
			UserDao userDao = new UserDao(softApplication);// 存入数据库
			User user = new User();
			user.setUsername(""+detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			// The contact is written before the chat starts, so the nick and avatar are already
			// stored when the chat screen opens.
			userDao.saveContact(user);
			ActivitySkipUtil.skip(UserCancelActivity.this, ChatActivity.class, b);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(this, detail.telephone);
			break;
		case R.id.iv_imageview_start:
			// The map screen gets the order's start point as latitude, longitude and address
			// extras.
			Intent intent = new Intent(UserCancelActivity.this,BaiduMapActivity.class);
			// 传递参数(纬度，经度，地址)
			intent.putExtra("latitude", detail.lat);// 纬度
			intent.putExtra("longitude", detail.lon);// 经度
			intent.putExtra("address", detail.address);// 地址
			startActivity(intent);
			break;
		}
	}

	/**
	 * 试驾用户取消/拒绝订单详情
	 */
	private void getDriverDetailInfo(){
		// With no network, only a toast appears: the loading view is never shown and detail stays
		// null.
		if (!NetUtil.isNetDeviceAvailable(softApplication)){
			showToast(R.string.network_is_not_available);
			return;
		}
		
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("cardriveId", driverID);
		// The request is scoped to the current shop through its shopId.
		parameter.put("id", softApplication.getShopInfo().shopId);
		
		Request request = RequestMaker.getInstance().getRequest(parameter, new DriveDetailParser(), ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
		// The loading view is hidden first thing in onComplete, whatever the result is.
		loading.setVisibility(View.VISIBLE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {
			
			@Override
			public void onComplete(DriverDetailResponse result) {
				loading.setVisibility(View.GONE);
				// Views are filled only when the result is non-null and code is 0. Otherwise they
				// keep their layout defaults and detail stays null, so the click handlers do
				// nothing.
				if (result != null && result.code == Constants.ERROR_CODE_OK) {
					detail = result.driverInfo;
					nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);
					tv_user_name.setText(detail.name);
					// Only "0" gives the automatic-gear text; any other value, for example "2",
					// gives the manual text. The icon below changes only for "0" or "1".
					if (detail.AT_MT.equals("0")) {
						tv_car_name.setText(detail.cartTypeName + "自动挡");
					} else {
						tv_car_name.setText(detail.cartTypeName + "手动挡");
					}
					// The badge shows only for "1"; any other value hides it, and the same holds
					// for iv_sx below.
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
					// A sex value other than "0" or "1" leaves the image from the layout.
					if (detail.sex.equals("0")) {
						iv_sex.setImageResource(R.drawable.male);
					} else if (detail.sex.equals("1")) {
						iv_sex.setImageResource(R.drawable.female);
					}

					tv_time.setText(detail.driveTime);
					tv_start.setText(detail.address);
					// The distance gets a unit suffix, so 12 is shown as "12km".
					tv_length.setText(detail.length+"km");
					tv_createtime.setText(detail.createTime);
					tv_order.setText(detail.orderNum);
					
					if (detail.AT_MT.equals("0")) {
						iv_driver_type.setImageResource(R.drawable.zd_icon);
					} else if (detail.AT_MT.equals("1")){
						iv_driver_type.setImageResource(R.drawable.sd_icon);
					}
					
					// The companion row appears only when a drivegirlId is present.
					if (StringUtil.isNullOrEmpty(detail.drivegirlId)) {
						ll_girl.setVisibility(View.GONE);
					}else{
						ll_girl.setVisibility(View.VISIBLE);
						tv_girlname.setText(detail.girlname);
					}
					
					// Server states "1" to "6" map to indexes 0 to 5, and the switch below turns
					// each index into a reason. For example, "3" becomes 2, which shows "选择有误". An
					// empty or unknown state stays at -1 and leaves tv_reason unchanged.
					int state = -1;
					if(!StringUtil.isNullOrEmpty(detail.state)){
						switch (detail.state) {
						case "1":
							state = 0;
							break;
						case "2":
							state = 1;
							break;
						case "3":
							state = 2;
							break;
						case "4":
							state = 3;
							break;
						case "5":
							state = 4;
							break;
						case "6":
							state = 5;
							break;

						default:
							break;
						}
					}
					
					switch (state) {
					case 0:
						tv_reason.setText("临时有事");
						break;
					case 1:
						tv_reason.setText("购车需求变动");
						break;
					case 2:
						tv_reason.setText("选择有误");
						break;
					case 3:
						tv_reason.setText("长时间没有响应");
						break;
					case 4:
						tv_reason.setText("其它取消试驾");
						break;
					case 5:
						tv_reason.setText("其它");
						break;
					default:
						break;
					}
					
					// The user's free-text cancel note is shown whatever the state is.
					tv_reason_content.setText(detail.cancelcontent);
				}
			}
		});
	}
}
