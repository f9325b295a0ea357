/*
 * Shows the order detail of a finished test drive and offers chat, call, navigation and share
 * actions. The booking id comes as a string in the "temp" extra and is sent with the shop id to
 * OPT_GET_DRIVER_DETAILINFO. The callback stores the result in detail and fills every view from
 * it. detail is the state shared with onClickEvent, which ignores taps until detail is set. The
 * share popup is built once with fixed content and opened from the title bar's right image.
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
import com.zendemex.merchant.widget.MySeekBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.BaiduMapActivity;
import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

/**
 * 试驾成功
 *
 */
public class DriverSuccessActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick {

	@ViewInject(R.id.titleBar) private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image) private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_user_name) private TextView tv_user_name;
	@ViewInject(R.id.tv_car_name) private TextView tv_car_name;
	@ViewInject(R.id.tv_time) private TextView tv_time;
	@ViewInject(R.id.tv_start) private TextView tv_start;
	@ViewInject(R.id.tv_length) private TextView tv_length;
	@ViewInject(R.id.iv_jz) private ImageView iv_jz;//等于1就显示
	@ViewInject(R.id.iv_sx) private ImageView iv_sx;//等于1就显示
	/**
	 * Its image is chosen from detail.sex, and iv_driver_type's from detail.AT_MT.
	 */
	@ViewInject(R.id.iv_sex) private ImageView iv_sex;
	@ViewInject(R.id.iv_driver_type) private ImageView iv_driver_type;
	
	@ViewInject(R.id.tv_createtime) private TextView tv_createtime;
	@ViewInject(R.id.tv_order) private TextView tv_order;
	
	@ViewInject(R.id.ll_girl) private LinearLayout ll_girl;
	@ViewInject(R.id.tv_girlname) private TextView tv_girlname;
	
	@ViewInject(R.id.tv_shop_comments) private TextView tv_shop_comments;
	@ViewInject(R.id.tv_shop_score) private TextView tv_shop_score;
	
	@ViewInject(R.id.tv_user_comments) private TextView tv_user_comments;
	@ViewInject(R.id.tv_user_score) private TextView tv_user_score;
	
	@ViewInject(R.id.tv_car_comments) private TextView tv_car_comments;
	@ViewInject(R.id.tv_car_score) private TextView tv_car_score;
	
	/**
	 * Each bar shows 0 when its score string is empty, and otherwise the parsed integer.
	 */
	@ViewInject(R.id.seekbar_shop_score) private MySeekBar seekbar_shop_score;
	@ViewInject(R.id.seekbar_user_score) private MySeekBar seekbar_user_score;
	@ViewInject(R.id.seekbar_car_score) private MySeekBar seekbar_car_score;
	
	/**
	 * Visible only while the detail request is in flight.
	 */
	@ViewInject(R.id.loading) private LinearLayout loading;
	
	/**
	 * Null until a fetch returns ERROR_CODE_OK, and replaced only by a later successful fetch.
	 */
	private DriverDetailInfo detail;
	
	/**
	 * Sent as cardriveId. If the extra is missing, getString returns null and that null goes into
	 * the request.
	 */
	private String driverID;
	
/**
 * Created in initSharePop and used only by titleImgRightClick.
 */
private SharePopupWindow sharePopupWindow;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_driver_success);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		
		Bundle bundle = getIntent().getExtras();
		driverID = bundle.getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		// Registers this activity as the title bar's right-image listener, which routes taps to
		// titleImgRightClick.
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// The click handlers below read detail, which is set only after a successful fetch; until
		// then they do nothing.
		getDriverDetailInfo();
		
		// Runs even when the fetch returned early for lack of network, because the popup does not
		// depend on detail.
		initSharePop();
	}
	
	/** 初始化share弹窗 */
	private void initSharePop() {
		// The shared title, text and links are fixed and take nothing from the fetched order.
		ShareInfoBean bean = new ShareInfoBean();
		bean.setTitle("车友之家-空中4S店");
		bean.setTitleUrl("http://download.example/app/install.html");
		bean.setText("精准客户都是试出来的，我的客户都美美的");
		bean.setSite("车友之家-空中4S店");
		bean.setSiteUrl("http://download.example/app/install.html");
		bean.setShareType("SHARE_WEBPAGE");
		
		sharePopupWindow = new SharePopupWindow(this, bean);
	}

	@Override
	public void onClickEvent(View v) {
		if (detail == null)
			return;
		switch (v.getId())
		{
		case R.id.iv_private_chat:
			Bundle bundle = new Bundle();
			bundle.clear();
			// The chat is keyed by the customer's uId.
			bundle.putString("userId", detail.uId);
			
			// The customer is stored as a local contact, with uId as username, name as nick and
			// photo as avatar, before ChatActivity starts.
			UserDao dao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			dao.saveContact(user);
			
			ActivitySkipUtil.skip(this, ChatActivity.class,bundle);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(this, detail.telephone);
			break;
		case R.id.iv_imageview_start://导航
			Intent intent = new Intent(this, BaiduMapActivity.class);
			// lat and lon arrive as strings and are parsed here. Text that is not numeric throws
			// NumberFormatException and no navigation starts.
			intent.putExtra("latitude", Double.valueOf(detail.lat));
			intent.putExtra("longitude", Double.valueOf(detail.lon));
			intent.putExtra("address", detail.address);
			startActivity(intent);
			break;
		}
		
	}
	@Override
	public void titleImgRightClick() {
		sharePopupWindow.showPopupWindow(false);
	}
	
	/** 获取试驾详情 */
	private void getDriverDetailInfo() {
		// Returning here leaves loading hidden and detail null, so the action buttons stay inert.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			return ;
		}

		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("cardriveId", driverID);
		// The shop id goes under "id" for this request, while the cancel request uses "sId".
		requestParams.put("id", softApplication.getShopInfo().shopId);

		Request request = RequestMaker.getInstance().getRequest(requestParams, new DriveDetailParser(), ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
		loading.setVisibility(View.VISIBLE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {
			@Override
			public void onComplete(DriverDetailResponse result) {
				// Hidden before the result is checked, so it also disappears on failure. A null or
				// failed result leaves the views and detail unchanged, and no toast is shown.
				loading.setVisibility(View.GONE);
				if (result != null && result.code==Constants.ERROR_CODE_OK) {
					detail = result.driverInfo;
					nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);
					tv_user_name.setText(detail.name);
					tv_car_name.setText(detail.cartTypeName);
					// AT_MT, driveValidate, moveValidate and sex are compared with equals called
					// on the field, so each must be non-null here. Values other than "0" or "1"
					// leave the icon as the layout set it.
					if(detail.AT_MT.equals("0"))//自动挡
						iv_driver_type.setImageResource(R.drawable.zd_icon);
					else if(detail.AT_MT.equals("1"))//手动挡
						iv_driver_type.setImageResource(R.drawable.sd_icon);
					
					// Only "1" shows the badge, and any other value hides it. moveValidate drives
					// iv_sx the same way.
					if(detail.driveValidate.equals("1"))//等于1就显示
						iv_jz.setVisibility(View.VISIBLE);//驾照
					else iv_jz.setVisibility(View.GONE);//驾照
					
					if(detail.moveValidate.equals("1"))//等于1就显示
						iv_sx.setVisibility(View.VISIBLE);
					else iv_sx.setVisibility(View.GONE);
						
					if(detail.sex.equals("0"))//男
						iv_sex.setImageResource(R.drawable.male);
					else if(detail.sex.equals("1"))//女
						iv_sex.setImageResource(R.drawable.female);
					
					
					tv_time.setText(detail.driveTime);
					tv_start.setText(detail.address);
					// The length is shown with a km suffix, so "12.5" is displayed as "12.5km".
					tv_length.setText(detail.length+"km");
					
					tv_createtime.setText(detail.createTime);
					tv_order.setText(detail.orderNum);
					
					// The escort row appears only when drivegirlId is non-empty.
					if(StringUtil.isNullOrEmpty(detail.drivegirlId))
						ll_girl.setVisibility(View.GONE);
					else {
						ll_girl.setVisibility(View.VISIBLE);
						tv_girlname.setText(detail.girlname);
					}
					
					tv_shop_comments.setText(detail.shopcontent);
					// An empty score shows progress 0 and "0分". Otherwise the score is parsed as
					// an int, so "4" gives progress 4 and "4分", while a value such as "4.5" throws
					// NumberFormatException.
					if(StringUtil.isNullOrEmpty(detail.shopscore)){
						seekbar_shop_score.setProgress(0);
						tv_shop_score.setText("0分");
					}else{
						seekbar_shop_score.setProgress(Integer.parseInt(detail.shopscore));
						tv_shop_score.setText(detail.shopscore+"分");
					}
					
					tv_user_comments.setText(detail.usercontent);
					// The user score follows the same empty-or-parse rule as the shop score.
					if(StringUtil.isNullOrEmpty(detail.userscore)){
						seekbar_user_score.setProgress(0);
						tv_user_score.setText("0分");
					}else{
						seekbar_user_score.setProgress(Integer.parseInt(detail.userscore));
						tv_user_score.setText(detail.userscore+"分");
					}
					
					tv_car_comments.setText(detail.carcontent);
					// The car score also follows the same empty-or-parse rule.
					if(StringUtil.isNullOrEmpty(detail.carscore)){
						seekbar_car_score.setProgress(0);
						tv_car_score.setText("0分");
					}else{
						seekbar_car_score.setProgress(Integer.parseInt(detail.carscore));
						tv_car_score.setText(detail.carscore+"分");
					}
				}
			}
		});
	}
}
