/*
 * Shows the details of a car purchase order that failed review, fetched from the server by the
 * order id passed in the launching intent. The xUtils view binding runs first; initView then shows
 * the loading panel and wires the click targets. A single request loads the order, whose success
 * callback keeps it in saleCarinfo and fills the labels. Taps on the avatar, chat, phone and car
 * row read that stored order, and are ignored until it exists.
 */
package com.zendemex.merchant.sale.activity;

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

public class SaleCarNoActivity extends BaseActivity{
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.tv_buytime)
	private TextView tv_buytime;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	@ViewInject(R.id.iv_phone)
	private TextView iv_phone;
	@ViewInject(R.id.nv_fapiao)
	private NetWorkImageView nv_fapiao;
	@ViewInject(R.id.tv_order_num)
	private TextView tv_order_num;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
	@ViewInject(R.id.iv_movevalidate)
	private ImageView iv_movevalidate;
	@ViewInject(R.id.iv_drivevalidate)
	private ImageView iv_drivevalidate;
	@ViewInject(R.id.iv_private_chat)
	private TextView iv_private_chat;
	@ViewInject(R.id.tv_dingjin)
	private TextView tv_dingjin;
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;
	@ViewInject(R.id.rl_carinfo)
	private RelativeLayout rl_carinfo;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;
	@ViewInject(R.id.ll_dingjin)
	private LinearLayout ll_dingjin;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.tv_buytype)
	private TextView tv_buytype;
	
	/**
	 * Stays null until a response with the OK code arrives, which is what keeps onClickEvent from
	 * acting early.
	 */
	private SaleCarInfo saleCarinfo;
	/**
	 * The order id passed as the single request parameter.
	 */
	private String carspecialorderId; 
	
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_salecar_no);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills the @ViewInject fields from the current content view; every later use of those
		// fields depends on this running first.
		ViewUtils.inject(this);
		// Requires the intent extras to hold carspecialorderId.
		carspecialorderId = this.getIntent().getExtras().getString("carspecialorderId");
 
	}

	@Override
	public void initView() {
		// Remains visible on any failure path, since only the success branch of the callback hides
		// it.
		loading.setVisibility(View.VISIBLE);
		titleBar.setTitle("购车订单");
		iv_phone.setOnClickListener(this);
		iv_private_chat.setOnClickListener(this);
		rl_carinfo.setOnClickListener(this);
		// Each listener is this activity, so all four taps arrive in onClickEvent.
		nwiv_image.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getSaleCarDetail();
	}

	@Override
	public void onClickEvent(View view) {
		Bundle bundle;
		// Until the order has loaded there is nothing to open.
		if (saleCarinfo == null) {
			return;
		}
		switch (view.getId()) {
		case R.id.nwiv_image:
			bundle = new Bundle();
			// The profile screen receives the buyer's uId and a true telephone flag.
			bundle.putString("uId",saleCarinfo.uId);
			bundle.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this, UserInfoActivity.class, bundle);
			break;
			
		case R.id.iv_private_chat:
			bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", saleCarinfo.uId);
			UserDao userDao = new UserDao(this);
			User user = new User();
			// The buyer is written to the local contact store under uId, with nickname and avatar,
			// before the chat with that uId is opened.
			user.setUsername(saleCarinfo.uId);
			user.setNick(saleCarinfo.name);
			user.setAvatar(saleCarinfo.photo);
			userDao.saveContact(user);
			
			ActivitySkipUtil.skip(this, ChatActivity.class,bundle);
			break;
			
		case R.id.iv_phone:
			// Places a call to the order's telephone.
			CommonUtil.callPhone(this, saleCarinfo.telephone);
			break;
			
		case R.id.rl_carinfo:
			// The car page opens only for type "0"; other types do nothing, and for type "1" the
			// arrow is hidden too.
			if(saleCarinfo.type.equals("0")){
				bundle = new Bundle();
				bundle.putString("carspecialId", saleCarinfo.carspecialId);
				ActivitySkipUtil.skip(this, SpecialCarActivity.class, bundle);
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 获取提车单详情
	 */
	private void getSaleCarDetail() {
		// Without a usable network only a toast appears; the request is skipped and the screen
		// keeps its loading state.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			this.showToast(R.string.network_is_not_available);
		} else {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("carspecialorderId",carspecialorderId);
			// The parser turns the OPT_GET_SALE_INFO reply into the SaleCarInfoResponse passed to
			// onComplete.
			Request request = RequestMaker.getInstance().getRequest(param,new SaleCarInfoParser(),ServerInterfaceDefinition.OPT_GET_SALE_INFO);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SaleCarInfoResponse>() {
				@Override
				public void onComplete(SaleCarInfoResponse result) {
					// A null result or any code other than OK leaves the views and saleCarinfo
					// unchanged.
					if (result != null && result.code == Constants.ERROR_CODE_OK) {
						loading.setVisibility(View.GONE);
						saleCarinfo = result.saleCarinfo;
						// Type "0" reveals the arrow, the deposit row and its divider, with a
						// picked-up status; type "1" hides all three, with a confirmed-deal
						// status. Both statuses report that the review did not pass; other types
						// keep the layout defaults.
						if(saleCarinfo.type.equals("0")){
							iv_arrow.setVisibility(View.VISIBLE);
							ll_dingjin.setVisibility(View.VISIBLE);
							tv_confirm.setText("用户已提车（审核未通过）");
							findViewById(R.id.view_dingjin).setVisibility(View.VISIBLE);
						}else if(saleCarinfo.type.equals("1")){
							iv_arrow.setVisibility(View.INVISIBLE);
							ll_dingjin.setVisibility(View.GONE);
							tv_confirm.setText("用户已确认购车交易（审核未通过）");
							findViewById(R.id.view_dingjin).setVisibility(View.GONE);
						}
						nwiv_image.loadBitmap(saleCarinfo.photo, R.drawable.default_header_icon);
						tv_user_name.setText(saleCarinfo.name);
						// Sex "0" and "1" pick the male and female icons; any other value keeps
						// the icon from the layout.
						if(saleCarinfo.sex.equals("0")){
							iv_sex.setImageResource(R.drawable.male);
						}else if(saleCarinfo.sex.equals("1")){
							iv_sex.setImageResource(R.drawable.female);
						}
						tv_carname.setText(saleCarinfo.carName);
						tv_title.setText(saleCarinfo.title);
						tv_telephone.setText(saleCarinfo.telephone);
						tv_buytime.setText(saleCarinfo.buyTime);
						// buyType "0" to "3" cover new car or trade-in, each paid in full or by
						// loan; null or another code leaves the label untouched.
						if("0".equals(saleCarinfo.buyType)){
							tv_buytype.setText("新车全款");
						}else if("1".equals(saleCarinfo.buyType)){
							tv_buytype.setText("新车贷款");
						}else if("2".equals(saleCarinfo.buyType)){
							tv_buytype.setText("置换全款");
						}else if("3".equals(saleCarinfo.buyType)){
							tv_buytype.setText("置换贷款");
						}
						tv_city.setText(saleCarinfo.buyCity);
						tv_money.setText(saleCarinfo.carMoney);
						tv_address.setText(saleCarinfo.getCarAddress);
						tv_shopname.setText(saleCarinfo.getCarName);
						// A null or empty deposit amount is displayed as "0".
						if(StringUtil.isNullOrEmpty(saleCarinfo.payMoney)){
							tv_dingjin.setText("0");
						}else{
							tv_dingjin.setText(saleCarinfo.payMoney);
						}
						nv_fapiao.loadBitmap(saleCarinfo.invoiceImage, R.drawable.default_empty);
						tv_order_num.setText(saleCarinfo.orderNum);
						tv_create_time.setText(saleCarinfo.createTime);
						// The mark is shown only when the value is exactly "1" and hidden
						// otherwise.
						if(saleCarinfo.moveValidate.equals("1")){
							iv_movevalidate.setVisibility(View.VISIBLE);
						}else{
							iv_movevalidate.setVisibility(View.GONE);
						}
						if(saleCarinfo.driveValidate.equals("1")){
							iv_drivevalidate.setVisibility(View.VISIBLE);
						}else{
							iv_drivevalidate.setVisibility(View.GONE);
						}
					}
				}
			});
		}

	}
}
