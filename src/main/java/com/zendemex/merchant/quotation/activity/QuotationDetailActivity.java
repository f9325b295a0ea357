/*
 * Shows the details of one customer quotation request passed in as the serializable extra
 * "quotationListBean", and lets the merchant rate that customer or open a chat with them.
 * dealLogicBeforeInitView reads the bean, initView injects the annotated views and copies the
 * bean's fields into them, and dealLogicAfterInitView attaches the rating listener only after the
 * stored rating is shown. Each rating change goes through setCustomerRating to the OPT_SET_STAR
 * interface with the quotation id and the shop id. The chat button stores the customer's name and
 * photo as a local contact before opening ChatActivity.
 */
package com.zendemex.merchant.quotation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.zendemex.merchant.framework.parser.SubBaseParser;
import com.zendemex.merchant.framework.response.SubBaseResponse;
import com.zendemex.merchant.quotation.bean.QuotationListBean;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

public class QuotationDetailActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;

	@ViewInject(R.id.nwiv_image)
	private NetWorkImageView nwiv_image;

	@ViewInject(R.id.tv_car_name)
	private TextView tv_car_name;

	@ViewInject(R.id.tv_carcontent)
	private TextView tv_carcontent;

	@ViewInject(R.id.tv_carguide_price)
	private TextView tv_carguide_price;

	@ViewInject(R.id.tv_outcolor)
	private TextView tv_outcolor;

	@ViewInject(R.id.tv_buy_time_text)
	private TextView tv_buy_time_text;

	@ViewInject(R.id.tv_buy_type_text)
	private TextView tv_buy_type_text;

	@ViewInject(R.id.tv_card_address)
	private TextView tv_card_address;

	@ViewInject(R.id.tv_use_time)
	private TextView tv_use_time;

	@ViewInject(R.id.tv_other)
	private TextView tv_other;

	@ViewInject(R.id.iv_switch)
	private ImageView iv_switch;

	@ViewInject(R.id.ll_switch)
	private RelativeLayout ll_switch;

	@ViewInject(R.id.button_chat)
	private Button button_chat;

	@ViewInject(R.id.tv_say)
	private TextView tv_say;
	
	@ViewInject(R.id.tv_quotation)
	private TextView tv_quotation;
	
	@ViewInject(R.id.rating_bars)
	private RatingBar rating_bars;

	// 是否展开
	private boolean isOpen = true;

	private QuotationListBean quotationListBean;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_quotation_detail);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// The starting intent must carry extras with this key; every field read in initView comes
		// from this bean.
		quotationListBean = (QuotationListBean) getIntent().getExtras().getSerializable("quotationListBean");
	}

	@Override
	public void initView() {
		// Fills every @ViewInject field, so it has to run before any of them is used below.
		ViewUtils.inject(this);
		
		//给界面的一个跟控件获取焦点 ,解决弹出输入法的问题
		findViewById(R.id.rl_relativelayout01).setFocusable(true);
		findViewById(R.id.rl_relativelayout01).setFocusableInTouchMode(true);
		findViewById(R.id.rl_relativelayout01).requestFocus();
		
		
		titleBar.setTitle("报价详情");
		nwiv_image.loadBitmap(quotationListBean.image, R.color.mm_888888);
		tv_car_name.setText(quotationListBean.cartTypeName);
		tv_carcontent.setText(quotationListBean.carName);
		tv_carguide_price.setText("指导价：" + quotationListBean.guideprice + "万元");
		tv_outcolor.setText(quotationListBean.carcolor);

		// A switch on a String compares with equals; a buyTime outside "0" to "4" leaves the
		// layout's own text in place.
		switch (quotationListBean.buyTime) {
		case "0":
			tv_buy_time_text.setText("一周内购车");
			break;
		case "1":
			tv_buy_time_text.setText("两周内购车");
			break;
		case "2":
			tv_buy_time_text.setText("一月内购车");
			break;
		case "3":
			tv_buy_time_text.setText("两月内购车");
			break;
		case "4":
			tv_buy_time_text.setText("近期不购车 ");
			break;

		default:
			break;
		}

		// Codes "0" and "1" are new-car purchases and "2" and "3" are trade-ins, each split into
		// full payment or loan; any other code leaves the text unchanged.
		switch (quotationListBean.buyType) {
		case "0": // 全款
			tv_buy_type_text.setText("新车全款");
			break;
		case "1": // 有贷款
			tv_buy_type_text.setText("新车贷款");
			break;
		case "2": // 没有贷款
			tv_buy_type_text.setText("置换全款");
			break;
		case "3": // 没有全款
			tv_buy_type_text.setText("置换贷款");
			break;
		default:
			break;
		}

		tv_card_address.setText(quotationListBean.cardAddress);
		tv_other.setText(quotationListBean.otherDemand);
		tv_quotation.setText(quotationListBean.bareCar+"万元");
		tv_use_time.setText(quotationListBean.useTime);
		tv_say.setText(quotationListBean.content);
		
		// star must parse as a float, for example "4" gives four stars; an empty or null value
		// keeps the bar at its layout default.
		if(!StringUtil.isNullOrEmpty(quotationListBean.star)){
			rating_bars.setRating(Float.valueOf(quotationListBean.star));
		}

		// 点击事件
		button_chat.setOnClickListener(this);
		iv_switch.setOnClickListener(this);

	}

	@Override
	public void dealLogicAfterInitView() {
		// Attached after initView set the stored rating, so showing that rating does not send it
		// back; any later change, whether from the user or from code, since fromUser is not
		// checked, triggers a request.
		rating_bars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// String.valueOf(4.0f) is "4.0" and becomes "4", while "3.5" is sent unchanged, so
				// whole ratings go out as integers.
				setCustomerRating(String.valueOf(rating).replace(".0", ""));
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_switch:
			if (isOpen) {// 关闭
				iv_switch.setImageResource(R.drawable.down_arrow);
				ll_switch.setVisibility(View.GONE);
			} else {
				iv_switch.setImageResource(R.drawable.up_arrow);
				ll_switch.setVisibility(View.VISIBLE);
			}
			// Flips the flag after the views are updated, so the next tap takes the other branch.
			isOpen = isOpen ? false : true;
			break;

		case R.id.button_chat: // 进入聊天页面
			// 进入聊天页面
			Bundle bundle = new Bundle();
		bundle.putString("userId", quotationListBean.uId);
			// 保存聊天对象的昵称和头像
			UserDao dao = new UserDao(this);
			User user = new User();
			user.setUsername(quotationListBean.uId);
			user.setNick(quotationListBean.name);
			user.setAvatar(quotationListBean.photo);
			dao.saveContact(user);
			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置对客户的评分
	 */
	protected void setCustomerRating(String rating) {
		// Without a network no request is built, and the new rating stays on screen only.
		if (!NetUtil.isNetDeviceAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}else{
			// The shop id from the application's stored shop info is sent as sId, alongside the
			// quotation's carpriceId and the star string.
			String shopId = softApplication.getShopInfo().shopId;
			String carpriceId = quotationListBean.carpriceId;
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("carpriceId", carpriceId);
			params.put("sId", shopId);
			params.put("star", rating);
			
			// 生产一个请求对象
			SubBaseParser parser = new SubBaseParser();
			Request request = RequestMaker.getInstance().getRequest(params,
					parser, ServerInterfaceDefinition.OPT_SET_STAR);

			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
						@Override
						public void onComplete(SubBaseResponse result) {
							// The progress dialog is dismissed before the result checks so it
							// closes on every outcome; a null result ends silently, success shows
							// nothing, and only a non-OK code shows the server's msg.
							dismissProgressDialog();
							if (result == null) {
								return;
							}
							if (result.code != Constants.ERROR_CODE_OK) {
								showToast(result.msg);
							}
						}
					});

		}
	}

}
