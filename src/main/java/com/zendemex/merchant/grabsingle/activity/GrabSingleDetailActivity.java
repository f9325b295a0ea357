/*
 * Detail screen for one grab-single record: the GrabSingleListBean passed as the serializable
 * extra "temp" fills views that xUtils' ViewUtils injects. initView reads both the injected fields
 * and detail, so dealLogicBeforeInitView must run before it. Coded strings choose icons and
 * visibilities, and the status text combines ustate with isSelect. Tapping the chat icon saves the
 * other user as a local contact and opens ChatActivity; tapping the address opens BaiduMapActivity
 * at the record's coordinates.
 */
package com.zendemex.merchant.grabsingle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.BaiduMapActivity;
import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

/**
 * 抢单详情
 * @ClassName: GrabSingleDetailActivity
 */
public class GrabSingleDetailActivity extends BaseActivity {
	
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
	
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.tv_start)
	private TextView tv_start;
	
	@ViewInject(R.id.tv_length)
	private TextView tv_length;
	
	@ViewInject(R.id.tv_status)
	private TextView tv_status;

	@ViewInject(R.id.iv_driver_type)
	private ImageView iv_driver_type;
	
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	
	private GrabSingleListBean detail;
	
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	
	@ViewInject(R.id.ll_girl)
	private LinearLayout ll_girl;

	@ViewInject(R.id.tv_girlname)
	private TextView tv_girlname;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activtiy_grabsingle_detail);
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
		// getExtras() returns null when the launching intent has no extras, so callers must always
		// put "temp".
		detail = (GrabSingleListBean) getIntent().getExtras().getSerializable("temp");
	}

	@Override
	public void initView() {
		titleBar.setTitle("详情");
		findViewById(R.id.iv_private_chat).setOnClickListener(this);
		findViewById(R.id.tv_start).setOnClickListener(this);
		//设置头像
		nwiv_image.loadBitmap(detail.photo, R.drawable.default_header_icon);
		//设置用户名
		tv_user_name.setText(detail.name);
		//车型
		tv_car_name.setText(detail.cartTypeName);
		//驾照认证情况
		if ("1".equals(detail.driveValidate)) {
			iv_jz.setVisibility(View.VISIBLE);
		}else {
			iv_jz.setVisibility(View.GONE);
		}
		//随行认证情况
		if ("1".equals(detail.moveValidate)) {
			iv_sx.setVisibility(View.VISIBLE);
		}else {
			iv_sx.setVisibility(View.GONE);
		}
		//男女情况
		if ("0".equals(detail.sex)) {
			iv_sex.setImageResource(R.drawable.male);
		}else if ("1".equals(detail.sex)) {
			iv_sex.setImageResource(R.drawable.female);
		}
		//驾驶时间
		tv_time.setText(detail.driveTime);
		
		tv_start.setText(detail.address);
		
		tv_length.setText(detail.length + "km");
		
		// ustate "-2" and "0" take priority. Any other ustate falls through to isSelect, which
		// must be non-null here: "0" and "1" set the text, and "1" also reveals the tip, while
		// other values leave the layout's status text.
		if ("-2".equals(detail.ustate)) {
			tv_status.setText("用户已取消试驾");
			
		}else if ("0".equals(detail.ustate)) {
			tv_status.setText("等待用户选择");
		}else {
			if (detail.isSelect.equals("0")) {
				tv_status.setText("已选其它商家");
			}else if (detail.isSelect.equals("1")) {
				tv_status.setText("抢单成功");
				tv_tips.setVisibility(View.VISIBLE);
			}
		}
		
		// The companion row shows, with girlname, only when drivegirlId is non-empty.
		if(StringUtil.isNullOrEmpty(detail.drivegirlId)){
			ll_girl.setVisibility(View.GONE);
		}else{
			ll_girl.setVisibility(View.VISIBLE);
			tv_girlname.setText(detail.girlname);
		}
		
		//自动档和手动档
		if (detail.AT_MT.equals("0")) {
			iv_driver_type.setImageResource(R.drawable.zd_icon);
		}else if (detail.AT_MT.equals("1")) {
			iv_driver_type.setImageResource(R.drawable.sd_icon);
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.iv_private_chat:
			Bundle bundle = new Bundle();
			bundle.clear();
			bundle.putString("userId", detail.uId);
			//将别人的信息都保存到本地数据库中
			UserDao dao = new UserDao(softApplication);
			// The username is uId, the same value passed to ChatActivity as "userId".
			User user = new User();
			user.setUsername(detail.uId);
			user.setNick(detail.name);
			user.setAvatar(detail.photo);
			dao.saveContact(user);
			ActivitySkipUtil.skip(this, ChatActivity.class, bundle);
			break;
		case R.id.tv_start:
			Intent intent = new Intent(this, BaiduMapActivity.class);
			// Double.valueOf throws if lat or lon is null or not numeric; both coordinates go to
			// the map as doubles.
			intent.putExtra("latitude", Double.valueOf(detail.lat));
			intent.putExtra("longitude", Double.valueOf(detail.lon));
			intent.putExtra("address", detail.address);
			startActivity(intent);
			break;
		}
	}
	
}
