/*
 * Shows one car-sale order whose review has been approved, using the same load-and-display flow as
 * SaleCarSuccessActivity but its own layout and status wording. The order id comes from the
 * launching Intent, and one request fetches its SaleCarInfo, which then fills the injected views.
 * That SaleCarInfo is the state shared by the network callback and the click handler, and taps are
 * ignored until it is loaded. Once it is loaded, taps lead to the buyer's profile, a chat, a phone
 * call, or the special-car detail page.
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

public class SaleCarYesActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;
	@ViewInject(R.id.iv_phone)
	private TextView iv_phone;//电话
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;//性别
	@ViewInject(R.id.iv_private_chat)
	private TextView iv_private_chat;//私信
	@ViewInject(R.id.tv_confirm)
	private TextView tv_confirm;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	
	@ViewInject(R.id.tv_carname)
	private TextView tv_carname;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_telephone)
	private TextView tv_telephone;
	@ViewInject(R.id.tv_buytime)
	private TextView tv_buytime;
	@ViewInject(R.id.tv_buytype)
	private TextView tv_buytype;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;
	@ViewInject(R.id.tv_dingjin)
	private TextView tv_dingjin;
	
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
	
	@ViewInject(R.id.rl_carinfo)
	private RelativeLayout rl_carinfo;
	@ViewInject(R.id.iv_arrow)
	private ImageView iv_arrow;
	@ViewInject(R.id.ll_dingjin)
	private LinearLayout ll_dingjin;
	@ViewInject(R.id.loading)
	private LinearLayout loading;

	/**
	 * Order id from the "carspecialorderId" Intent extra, passed unchanged as the request
	 * parameter of that name.
	 */
	private String carspecialorderId;
	/**
	 * Stays null until a response with ERROR_CODE_OK arrives, and is overwritten by each one;
	 * every click action reads it.
	 */
	private SaleCarInfo saleCarinfo;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_salecar_yes);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Fills all @ViewInject fields. initView uses loading and the click targets, so it depends
		// on this binding having happened earlier.
		ViewUtils.inject(this);
		carspecialorderId = getIntent().getExtras().getString("carspecialorderId");
	}

	@Override
	public void initView() {
		// Only a successful response hides this panel. If the device is offline or the reply
		// fails, it stays visible.
		loading.setVisibility(View.VISIBLE);
		
		titleBar.setTitle("购车订单");
		
		// Registers the activity as click listener for phone, chat, car-info and the avatar below;
		// the other views are display-only.
		iv_phone.setOnClickListener(this);
		iv_private_chat.setOnClickListener(this);
		rl_carinfo.setOnClickListener(this);
		
		nwiv_image.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getSaleCarDetail();

	}

	@Override
	public void onClickEvent(View v) {
		// All branches depend on saleCarinfo, which is set only by a successful load; until then a
		// tap does nothing.
		if (saleCarinfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.nwiv_image://个人头像
			Bundle bundle0 = new Bundle();
			// UserInfoActivity gets the buyer's uId plus "showTelephone" set to true.
			bundle0.putString("uId", saleCarinfo.uId);
			bundle0.putBoolean("showTelephone", true);
			ActivitySkipUtil.skip(this,UserInfoActivity.class, bundle0);
			break;
		case R.id.iv_private_chat://私信
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", saleCarinfo.uId);

			// Before the chat opens, the buyer is stored as a local contact keyed by uId, with
			// name as nick and photo as avatar; the chat receives that uId as userId.
			UserDao userDao = new UserDao(this);
			User user = new User();
			user.setUsername(saleCarinfo.uId);
			user.setNick(saleCarinfo.name);
			user.setAvatar(saleCarinfo.photo);
			userDao.saveContact(user);
			ActivitySkipUtil.skip(SaleCarYesActivity.this, ChatActivity.class, bundle);
			break;
		case R.id.iv_phone://拨打电话
			CommonUtil.callPhone(SaleCarYesActivity.this, saleCarinfo.telephone);
			break;
		case R.id.rl_carinfo://跳转详情
			// Only type "0" opens SpecialCarActivity with the order's carspecialId. Type "1" hides
			// the arrow and ignores the tap.
			if(saleCarinfo.type.equals("0")){
				Bundle bundle1 = new Bundle();
				bundle1.putString("carspecialId", saleCarinfo.carspecialId);
				ActivitySkipUtil.skip(this, SpecialCarActivity.class,bundle1);
			}
			break;
		}
	}
	private void getSaleCarDetail(){
		// When offline, the method shows a toast and sends nothing. No retry follows, so the
		// screen stays in its loading state.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
		}else{
			HashMap<String, String> params = new HashMap<String,String>();
			params.put("carspecialorderId", carspecialorderId);
			// The request pairs the order id with SaleCarInfoParser, which builds the
			// SaleCarInfoResponse passed to onComplete.
			Request request = RequestMaker.getInstance().getRequest(params,new SaleCarInfoParser(), ServerInterfaceDefinition.OPT_GET_SALE_INFO);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SaleCarInfoResponse>() {
						@Override
						public void onComplete(SaleCarInfoResponse result) {
							// If the result is null or its code differs from ERROR_CODE_OK, no
							// view changes and saleCarinfo keeps its previous value.
							if (result != null && result.code == Constants.ERROR_CODE_OK) {
								loading.setVisibility(View.GONE);
								saleCarinfo = result.saleCarinfo;
								
								// type "0" shows the arrow, deposit row and divider with the
								// picked-up-and-approved status. "1" hides them with the
								// trade-confirmed-and-approved status, and other values keep the
								// layout defaults.
								if(saleCarinfo.type.equals("0")){
									iv_arrow.setVisibility(View.VISIBLE);
									ll_dingjin.setVisibility(View.VISIBLE);
									tv_confirm.setText("用户已提车（审核通过）");
									findViewById(R.id.view_dingjin).setVisibility(View.VISIBLE);
								}else if(saleCarinfo.type.equals("1")){
									iv_arrow.setVisibility(View.INVISIBLE);
									ll_dingjin.setVisibility(View.GONE);
									tv_confirm.setText("用户已确认购车交易（审核通过）");
									findViewById(R.id.view_dingjin).setVisibility(View.GONE);
								}
								
								nwiv_image.loadBitmap(saleCarinfo.photo,R.drawable.default_header_icon);
								tv_user_name.setText(saleCarinfo.name);
								// "0" selects the male icon and "1" the female icon; anything else
								// keeps whatever the layout sets.
								if(saleCarinfo.sex.equals("0")){
									iv_sex.setImageResource(R.drawable.male);
								}else if(saleCarinfo.sex.equals("1")){
									iv_sex.setImageResource(R.drawable.female);
								}
								tv_carname.setText(saleCarinfo.carName);
								tv_title.setText(saleCarinfo.title);
								tv_telephone.setText(saleCarinfo.telephone);
								tv_buytime.setText(saleCarinfo.buyTime);
								// buyType "0" to "3" means new-car full payment, new-car loan,
								// trade-in full payment and trade-in loan. Because the constant is
								// on the left of equals, a null buyType simply leaves the text as
								// it was.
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
								// These two rows read getCarAddress and getCarName, distinct
								// fields from the carName shown earlier.
								tv_address.setText(saleCarinfo.getCarAddress);
								tv_shopname.setText(saleCarinfo.getCarName);
								
								// An empty or null deposit is displayed as "0", so payMoney null
								// shows 0 while "2000" shows 2000.
								if(StringUtil.isNullOrEmpty(saleCarinfo.payMoney)){
									tv_dingjin.setText("0");
								}else{
									tv_dingjin.setText(saleCarinfo.payMoney);
								}
								
								nv_fapiao.loadBitmap(saleCarinfo.invoiceImage,R.drawable.default_empty);
								
								tv_order_num.setText(saleCarinfo.orderNum);
								tv_create_time.setText(saleCarinfo.createTime);
								
								// A badge is visible only for the exact flag "1"; every other
								// value, including "0", hides it.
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
