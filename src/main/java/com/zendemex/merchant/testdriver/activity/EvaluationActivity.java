/*
 * Loads one test-drive record, whose id comes from the starting intent's "temp" extra, fills the
 * screen with it, and lets the merchant score the drive and write a comment. The base activity's
 * hooks run in order: dealLogicBeforeInitView injects views and reads the id, initView wires
 * listeners, and dealLogicAfterInitView starts the detail request and builds the share popup.
 * Submitting sends the comment first; only if that succeeds does a second request set the record's
 * state to "4". After that it opens DriverSuccessActivity and closes this screen. The fields
 * detail and score carry state between these steps.
 */
package com.zendemex.merchant.testdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.zendemex.merchant.testdriver.parser.CommentDriverParser;
import com.zendemex.merchant.testdriver.parser.DriveDetailParser;
import com.zendemex.merchant.testdriver.parser.UpdateDriverParser;
import com.zendemex.merchant.testdriver.response.CommnetDriverResponse;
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
 * Implements the title bar callback so that the right-hand menu icon opens the share popup.
 */
public class EvaluationActivity extends BaseActivity implements CommonTitleBar.OnTitleImgRightClick{
	
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;
	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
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
	@ViewInject(R.id.tv_createtime)
	private TextView tv_createtime;
	@ViewInject(R.id.tv_order)
	private TextView tv_order;
	@ViewInject(R.id.seekbar_score)
	private SeekBar seekbar_score;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.tv_status)
	private TextView tv_status;
	@ViewInject(R.id.et_comments)
	private EditText et_comments;
	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;
	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
	
	/**
	 * Built by initSharePop in dealLogicAfterInitView and read by titleImgRightClick.
	 */
	private SharePopupWindow sharePopupWindow;//分享popupwindow
	/**
	 * Sent as cardriveId in the detail request.
	 */
	private String driverID;
	/**
	 * Stays null until the detail request returns code 0, and every click handler and both submit
	 * requests read it.
	 */
	private DriverDetailInfo detail;
	/**
	 * Set only by onProgressChanged, so it keeps its default 0 until the bar's progress changes
	 * after the listener is attached, and 0 is then what gets submitted.
	 */
	private int score;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_evaluation);
		setCanRightSwipe(false);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills every @ViewInject field, so it must run before initView touches any of them.
		ViewUtils.inject(this);
		// Needs the starting intent to carry extras, because getExtras() returns null when there
		// are none and this line would then throw.
		driverID = getIntent().getExtras().getString("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("订单详情");
		titleBar.setRightImgOnClick(R.drawable.menu, this);
		// These clicks, like the status and avatar clicks below, are all passed to onClickEvent.
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		findViewById(R.id.iv_imageview_start).setOnClickListener(this);
		tv_status.setOnClickListener(this);
		nwiv_image.setOnClickListener(this);
		seekbar_score.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 85 shows "85分" and stores 85 for the submit request.
				tv_score.setText(progress+"分");
				score = progress;
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
		// The request is asynchronous, so the share popup is built while it is still in flight.
		getDriverDetailInfo();
		initSharePop();
	}

	@Override
	public void onClickEvent(View v) {
		Bundle bundle;
		// These handlers read detail, which is assigned only when the detail request returns
		// code 0; until then they do nothing.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		// The avatar opens the customer's profile and asks for the phone number to be shown.
		case R.id.nwiv_image:
			bundle = new Bundle();
			bundle.putString("uId", detail.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this, UserInfoActivity.class, bundle);
			break;
		case R.id.iv_private_chat:
			bundle = new Bundle();
			bundle.putString("userId", detail.uId);
			// Stores the customer in the local contact table, keyed by uId with name and photo,
			// before opening the chat with that same id.
			UserDao userDao = new UserDao(softApplication);
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			userDao.saveContact(user);
			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;
		case R.id.iv_phone:
			CommonUtil.callPhone(this, detail.telephone);
			break;
		case R.id.tv_status: //完成试驾评价
			submitComment();
			break;
		case R.id.iv_imageview_start://查看地址
			Intent intent = new Intent(this, BaiduMapActivity.class);
			// Double.valueOf parses the string coordinates, and a non-numeric value throws
			// NumberFormatException.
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
	
	/**
	 * The share content is fixed text, with the same page used for both the title link and the
	 * site link.
	 */
	private void initSharePop() {
		ShareInfoBean shareInfo = new ShareInfoBean();
		shareInfo.setTitle("优选购车-空中4S店");
		shareInfo.setTitleUrl("http://vendor.example/download/install.html");
		shareInfo.setText("精准客户都是试出来的，我的客户都美美的");
		shareInfo.setSite("优选购车-空中4S店");
		shareInfo.setSiteUrl("http://vendor.example/download/install.html");
		shareInfo.setShareType("SHARE_WEBPAGE");
		
		sharePopupWindow = new SharePopupWindow(this, shareInfo);
	}
	
	/**
	 * Checks the network first and then the trimmed comment, and only when both pass does it show
	 * the progress dialog and send the request.
	 */
	private void submitComment() {
		String comment = et_comments.getText().toString().trim();
		if(!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		}else if(StringUtil.isNullOrEmpty(comment)) {
			showToast("请填写用户评价信息");
		}else {
			showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cardriveId", detail.cardriveId);
			// The score is sent as a decimal string, so 85 becomes "85".
			map.put("userscore", score+"");
			map.put("content", comment);
			map.put("uId", detail.uId);
			map.put("sId", softApplication.getShopInfo().shopId);
			Request request = RequestMaker.getInstance().getRequest(map, new CommentDriverParser(),
					ServerInterfaceDefinition.OPT_DRIVER_COMMENT);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommnetDriverResponse>() {

				@Override
				public void onComplete(CommnetDriverResponse result) {
					dismissProgressDialog();
					// A null result only dismisses the dialog and shows no message.
					if(result != null) {
						if(result.code == Constants.ERROR_CODE_OK) {
							changeStatues(result);
						}else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Runs only after the comment request succeeds, and that request's callback has already
	 * dismissed the dialog, so no progress dialog is visible while this request runs.
	 */
	private void changeStatues(final CommnetDriverResponse commnetDriverResponse) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("cardriveId", detail.cardriveId);
		map.put("state", "4"); 
		Request request = RequestMaker.getInstance().getRequest(map, new UpdateDriverParser(),
				ServerInterfaceDefinition.OPT_UPDATE_TESTDRIVER_STATUS);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<UpdateDriverResponse>() {

			@Override
			public void onComplete(UpdateDriverResponse result) {
				dismissProgressDialog();
				if(result != null) {
					if(result.code == Constants.ERROR_CODE_OK) {
						Bundle bundle = new Bundle();
						// Passes the record id under "temp", the same key this screen reads its
						// own id from.
						bundle.putSerializable("temp", detail.cardriveId);
						bundle.putSerializable("commentDriverInfo", commnetDriverResponse.commentDriverInfo);
						ActivitySkipUtil.skip(EvaluationActivity.this, DriverSuccessActivity.class, bundle);
						// Finishing here means pressing back from the success screen does not
						// return to a comment that has already been submitted.
						EvaluationActivity.this.finish();
					}else {
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	private void getDriverDetailInfo() {
		if(!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		}else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cardriveId", driverID);
			// Unlike the comment request, this one sends the shop id under "id".
			map.put("id", softApplication.getShopInfo().shopId);
			Request request = RequestMaker.getInstance().getRequest(map, new DriveDetailParser(),
					ServerInterfaceDefinition.OPT_GET_DRIVER_DETAILINFO);
			// Hidden again in the callback for every outcome, including a null result or an error
			// code.
			loading.setVisibility(View.VISIBLE);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<DriverDetailResponse>() {

				@Override
				public void onComplete(DriverDetailResponse result) {
					loading.setVisibility(View.GONE);
					if(result != null) {
						if(result.code == Constants.ERROR_CODE_OK) {
							// Assigning this enables the click handlers; if the code is not 0,
							// nothing is shown and detail stays null.
							detail = result.driverInfo;
							nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);
							tv_user_name.setText(detail.name);
							tv_car_name.setText(detail.cartTypeName);
							// "0" shows zd_icon and "1" shows sd_icon; any other value leaves the
							// layout's image in place.
							if(detail.AT_MT.equals("0")){
								iv_driver_type.setImageResource(R.drawable.zd_icon);
							}else if(detail.AT_MT.equals("1")){
								iv_driver_type.setImageResource(R.drawable.sd_icon);
							}
							// Only "1" shows the badge, and every other value hides it; the next
							// check works the same way for iv_sx.
							if(detail.driveValidate.equals("1")) {
								iv_jz.setVisibility(View.VISIBLE);
							} else {
								iv_jz.setVisibility(View.GONE);
							}
							if(detail.moveValidate.equals("1")) {
								iv_sx.setVisibility(View.VISIBLE);
							} else {
								iv_sx.setVisibility(View.GONE);
							}
							// "0" picks male and "1" picks female; other values leave the image
							// unchanged.
							if(detail.sex.equals("0")) {
								iv_sex.setImageResource(R.drawable.male);
							} else if(detail.sex.equals("1")) {
								iv_sex.setImageResource(R.drawable.female);
							}
							tv_time.setText(detail.driveTime);
							tv_start.setText(detail.address);
							// A length of 12 displays as "12km".
							tv_length.setText(detail.length+"km");
							tv_createtime.setText(detail.createTime);
							tv_order.setText(detail.orderNum);
							// The drive-girl row appears only when drivegirlId is non-empty, and
							// her name is shown in it.
							if(StringUtil.isNullOrEmpty(detail.drivegirlId)) {
								ll_girl.setVisibility(View.GONE);
							}else {
								ll_girl.setVisibility(View.VISIBLE);
								tv_girlname.setText(detail.girlname);
							}
						}
					}
				}
			});
		}
	}
}
