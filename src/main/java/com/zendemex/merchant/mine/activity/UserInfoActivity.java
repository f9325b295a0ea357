/*
 * Loads one user's profile by the uId extra, fills the screen from it, and routes taps to the
 * auth, chat, comment and call actions. getUserinfo runs from dealLogicAfterInitView. Its callback
 * stores the result in userInfo, which the click handler reads later, so actions using it depend
 * on the load having finished. The showTelephone extra decides whether the full number and call
 * button are shown and whether the auth row is clickable; otherwise the number is masked. Coded
 * fields such as sex, verification state and driving age are turned into icons or fixed labels.
 */
package com.zendemex.merchant.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.zendemex.merchant.message.bean.CommonUserInfo;
import com.zendemex.merchant.message.parser.CommonUserInfoParser;
import com.zendemex.merchant.message.response.CommonUserInfoResponse;
import com.zendemex.merchant.mine.adapter.WantCarAdapter;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.zendemex.merchant.widget.HorizontalListView;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;

/**
 * 用户信息
 * 
 */
public class UserInfoActivity extends BaseActivity {
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.nv_header)
	private NetWorkImageView nv_header;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.button_call)
	private Button button_call;
	@ViewInject(R.id.ll_auth_info)
	private LinearLayout ll_auth_info;
	@ViewInject(R.id.tv_auth)
	private TextView tv_auth;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_hobby)
	private TextView tv_hobby;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.hlv_listview)
	private HorizontalListView hlv_listview;
	@ViewInject(R.id.tv_comments)
	private TextView tv_comments;
	@ViewInject(R.id.button_chat)
	private Button button_chat;
	@ViewInject(R.id.loading)
	private LinearLayout loading;
	@ViewInject(R.id.tv_driver)
	private TextView tv_driver;

	/**
	 * Set only by a successful load and null until then.
	 */
	private CommonUserInfo userInfo;
	private String uId;
	// 显示电话号
	private boolean showTelephone = false;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_userinfo);
		uId = getIntent().getExtras().getString("uId");
		// getBoolean gives false when the extra is absent, which selects the masked view.
		showTelephone = getIntent().getExtras().getBoolean("showTelephone");
	}

	@Override
	public void dealLogicBeforeInitView() {
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		titleBar.setTitle("个人信息");
		// ll_auth_info is not registered here; it becomes clickable only after a load with
		// showTelephone set.
		tv_comments.setOnClickListener(this);
		button_chat.setOnClickListener(this);
		button_call.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		getUserinfo();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ll_auth_info:
			Bundle authBundle = new Bundle();
			// Passes the whole loaded profile on to UserAuthActivity, which reads its image
			// fields.
			authBundle.putSerializable("userInfo", userInfo);
			ActivitySkipUtil.skip(this, UserAuthActivity.class, authBundle);
			break;
		case R.id.button_chat:
			// If a chat screen instance already exists, this screen closes instead of opening a
			// second chat. Before the profile has loaded there is no one to chat with yet.
			if (ChatActivity.instance != null) {
				finish();
			} else if (userInfo != null) {
				Bundle chatBundle = new Bundle();
				chatBundle.putString("userId", userInfo.uId);

				// Hands the user's id, nickname and avatar to UserDao.saveContact before opening
				// the chat. The same uId is passed to the chat as userId.
				UserDao userDao = new UserDao(this);
				User user = new User();
				user.setUsername(userInfo.uId);
				user.setNick(userInfo.name);
				user.setAvatar(userInfo.photo);
				userDao.saveContact(user);

				ActivitySkipUtil.skip(this, ChatActivity.class, chatBundle);
			}
			break;
		case R.id.tv_comments:
			Bundle commentBundle = new Bundle();
			// Uses the uId extra rather than userInfo, so this works before the profile has
			// loaded.
			commentBundle.putString("uId", uId);
			ActivitySkipUtil.skip(this, UserCommentActivity.class, commentBundle);
			break;
		case R.id.button_call:
			// Reads userInfo, so it expects a completed load. The callback makes this button
			// visible only when showTelephone is set.
			CommonUtil.callPhone(this, userInfo.telephone);
			break;
		}
	}

	private void getUserinfo() {
		// Offline, nothing is sent and the loading view is never shown.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
		} else {
			loading.setVisibility(View.VISIBLE);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", uId);

			Request request = RequestMaker.getInstance().getRequest(hashMap, new CommonUserInfoParser(), ServerInterfaceDefinition.OPT_GET_USER_INFO);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommonUserInfoResponse>() {
				@Override
				public void onComplete(CommonUserInfoResponse result) {
					// Hidden for every outcome. A null result shows nothing further, and a non-OK
					// code shows the server's message.
					loading.setVisibility(View.GONE);
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {

							userInfo = result.commonUserInfo;

							// 加载用户头像
							nv_header.loadBitmap(userInfo.photo, R.drawable.default_header_icon);

							// 加载用户昵称
							tv_name.setText(userInfo.name);

							// 加载用户性别
							if ("0".equals(userInfo.sex)) {
								// "0" gives the male icon and "1" the female one; any other value
								// leaves the layout's image.
								iv_sex.setImageResource(R.drawable.male);
							} else if ("1".equals(userInfo.sex)) {
								iv_sex.setImageResource(R.drawable.female);
							}

							if (showTelephone) {
								// 加载用户电话
								tv_username.setText(userInfo.telephone);
								button_call.setVisibility(View.VISIBLE);
								// The auth row is clickable only in this mode, so the verification
								// images can be reached only when the full number is shown.
								ll_auth_info.setOnClickListener(UserInfoActivity.this);
							} else {
								// 加载用户电话
								String telephone = userInfo.telephone;
								// Keeps the first three characters and everything from index 7,
								// masking the four between: "12345678901" becomes "123****8901".
								// The first part works out to substring(0, 3), and the number
								// needs at least seven characters.
								telephone = telephone.substring(0, telephone.length() - telephone.substring(3).length()) + "****" + telephone.substring(7);
								tv_username.setText(telephone);
								button_call.setVisibility(View.GONE);
							}
							// 认证信息
							int authState = -1;
							// Maps driveValidate to a local state: "-1" to 0 (not verified), "0"
							// to 1 (under review), "1" to 2 (verified), "2" to 3 (rejected). Any
							// other code keeps -1, and the next switch then leaves the label
							// unchanged.
							switch (userInfo.driveValidate) {
							case "0":
								authState = 1;
								break;
							case "1":
								authState = 2;
								break;
							case "2":
								authState = 3;
								break;
							case "-1":
								authState = 0;
								break;
							}
							switch (authState) {
							case 0:
								tv_auth.setText("未认证");
								break;
							case 1:
								tv_auth.setText("审核中");
								break;
							case 2:
								tv_auth.setText("已认证");
								break;
							case 3:
								tv_auth.setText("未通过");
								break;
							}
							// 所在城市
							tv_city.setText(userInfo.city);
							// 兴趣爱好
							tv_hobby.setText(userInfo.hobby);
							// 个性签名
							tv_sign.setText(userInfo.sign);
							// 驾龄信息
							if ("-1".equals(userInfo.driveAge)) {
								// "-1" means no licence, "1" to "5" are years, "6" and "7" are
								// ranges; other values leave the layout's text.
								tv_driver.setText("无驾照");
							} else if ("1".equals(userInfo.driveAge)) {
								tv_driver.setText("1年");
							} else if ("2".equals(userInfo.driveAge)) {
								tv_driver.setText("2年");
							} else if ("3".equals(userInfo.driveAge)) {
								tv_driver.setText("3年");
							} else if ("4".equals(userInfo.driveAge)) {
								tv_driver.setText("4年");
							} else if ("5".equals(userInfo.driveAge)) {
								tv_driver.setText("5年");
							} else if ("6".equals(userInfo.driveAge)) {
								tv_driver.setText("6年—10年");
							} else if ("7".equals(userInfo.driveAge)) {
								tv_driver.setText("10年以上");
							}

							// 想买的车
							if (!StringUtil.isNullOrEmpty(userInfo.wantcar)) {
								// Built only when wantcar has content; setWantCars takes the raw
								// string.
								WantCarAdapter adapter = new WantCarAdapter(UserInfoActivity.this);
								adapter.setWantCars(userInfo.wantcar);
								hlv_listview.setAdapter(adapter);
								// Called after setAdapter because the height is measured from the
								// adapter's items.
								setHorizontalListViewHeight(hlv_listview);
								adapter.notifyDataSetChanged();
							}

						} else {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	/**
	 * Sets the list's height to its tallest item. Each item view is built with getView and
	 * measured with measure(0, 0), which is unspecified in both directions, so items report their
	 * natural size. For example, items of 80, 120 and 95 pixels give 120. Margins of 10 pixels are
	 * also set on every side, which needs MarginLayoutParams. With no adapter, nothing changes.
	 */
	private void setHorizontalListViewHeight(HorizontalListView hlv_listview) {
		ListAdapter adapter = hlv_listview.getAdapter();
		if (adapter != null) {
			int height = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View items = adapter.getView(i, null, hlv_listview);
				items.measure(0, 0);
				if (height < items.getMeasuredHeight()) {
					height = items.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = hlv_listview.getLayoutParams();
			params.height = height;
			// 设置margin
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
			hlv_listview.setLayoutParams(params);
		}
	}

}
