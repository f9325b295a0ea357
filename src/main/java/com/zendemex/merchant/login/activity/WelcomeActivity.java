/*
 * Startup screen: on first launch it hands over to SplashActivity. Otherwise it plays an entrance
 * animation, waits briefly on a worker thread and posts a message to mSplashHandler on the main
 * thread. The handler either logs in again through doLogin with the stored phone number and
 * password hash, or opens the login screen. In both cases it also starts a one-shot location
 * request whose result is saved to shared preferences. doLogin falls back to the main screen with
 * saved data when there is no network or no response, and fully logs out when the server rejects
 * the stored credentials.
 */
package com.zendemex.merchant.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChatManager;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.login.parser.ShopInfoParser;
import com.zendemex.merchant.login.response.ShopInfoResponse;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.LogUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.util.StringUtil;

import easemob.chatui.MMHXSDKHelper;
import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {
	private static final int MSG_START_ANOTHER_ACTIVITY = 10110;

	/**
	 * Delay in milliseconds between the end of the animation and the move to the next screen.
	 */
	private static final int WAIT_TIME = 100;

	private RelativeLayout rl_welcome;

	// 获取定位
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window flags are set before super.onCreate because the window feature must be requested
		// before a content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setCanRightSwipe(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(WelcomeActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(WelcomeActivity.this);
	}

	@Override
	public void initView() {
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
	}

	@Override
	public void dealLogicAfterInitView() {
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.SP_WELCOME, Context.MODE_PRIVATE);
		boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
		// 第一次进入启动
		if (isFirst) {
			// On first launch no animation runs; the guide screen decides where to go next.
			ActivitySkipUtil.skip(this, SplashActivity.class);
			this.finish();
		} else {
			Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.splash_anim);
			rl_welcome.startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The sleep runs off the main thread, and the result is returned through
					// mSplashHandler so that screen changes happen on the main thread.
					new Thread() {
						public void run() {
							super.run();
							try {
								sleep(WAIT_TIME);
								mSplashHandler.sendEmptyMessage(MSG_START_ANOTHER_ACTIVITY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
		}
	}

	@Override
	public void onClickEvent(View v) {
	}

	/**
	 * Field initialisers run on the thread that creates the activity, so this handler is bound to
	 * the main looper.
	 */
	private Handler mSplashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_ANOTHER_ACTIVITY:
				// 判断用户是否已经登录
				if (SoftApplication.softApplication.isLogin() && MMHXSDKHelper.getInstance().isLogined()) {
					doLogin();
				} else {
					ActivitySkipUtil.skip(WelcomeActivity.this, LoginActivity.class);
					WelcomeActivity.this.finish();
				}

				// 定位
				mLocationClient = new LocationClient(getApplicationContext());
				getLacation();
				break;
			}
		}
	};

	/**
	 * 登录
	 */
	private void doLogin() {
		// With no network the saved login is trusted and the main screen opens without checking
		// the server.
		if (!NetUtil.isNetDeviceAvailable(softApplication)) {
			showToast(R.string.network_is_not_available);
			// 没有网络时以保存的登录信息进入主界面
			ActivitySkipUtil.skip(WelcomeActivity.this, MainActivity.class);
			WelcomeActivity.this.finish();
		} else {
			String username = SharedPrefHelper.getInstance().getPhoneNumber();
			// 保存的已是密码的MD5
			String password = SharedPrefHelper.getInstance().getPassword();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("telephone", username);
			// The stored value is sent as is, without hashing again, matching the hashed form that
			// RegisterActivity sends.
			hashMap.put("password", password);
			Request request = RequestMaker.getInstance().getRequest(hashMap, new ShopInfoParser(), ServerInterfaceDefinition.OPT_LOGIN);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShopInfoResponse>() {
				@Override
				public void onComplete(ShopInfoResponse result) {
					if (result != null) {
						if (result.code == Constants.ERROR_CODE_OK) {
							// 保存用户信息
							ShopInfo shopInfo = result.shopInfo;
							if (shopInfo != null) {
								// The new shop info replaces the saved copy, and the shop is also
								// stored as a chat contact keyed by shopId.
								softApplication.setShopInfo(shopInfo);
								UserDao userDao = new UserDao(softApplication);
								User user = new User();
								user.setUsername(shopInfo.shopId);
								user.setNick(shopInfo.name);
								user.setAvatar(shopInfo.photo);
								userDao.saveContact(user);
							}
							// 转到主界面
							ActivitySkipUtil.skip(WelcomeActivity.this, MainActivity.class);
							WelcomeActivity.this.finish();
						} else {
							// 登录失败则跳到登录页面但不退出应用
							showToast("登陆过期，请重新登陆。");
							// 退出聊天用户登陆
							EMChatManager.getInstance().logout();
							// 清除本地联系人
							UserDao userDao = new UserDao(softApplication);
							// Deletes the contact of the shop info still held in memory, before
							// the login state is cleared.
							userDao.deleteContact(softApplication.getShopInfo().shopId);
							// 保存登陆状态
							SharedPrefHelper.getInstance().setIsLogin(false);
							// 关闭所有未销毁的activity
							for (Activity activity : SoftApplication.unDestroyActivityList) {
								if (activity != null) {
									activity.finish();
								}
							}
							SoftApplication.unDestroyActivityList.clear();
							// 转到登陆界面
							WelcomeActivity.this.finish();
							ActivitySkipUtil.skip(WelcomeActivity.this, LoginActivity.class);
							// 清除极光推送别名和标签
							HashSet<String> tags = new HashSet<String>();
							tags.add("");
							// Resets the push alias and tags with an empty alias and a set that
							// holds one empty tag.
							JPushInterface.setAliasAndTags(WelcomeActivity.this.getApplicationContext(), "", tags);
						}
					} else {
						// 请求失败时同样以保存的登录信息进入主界面
						showToast(R.string.network_request_error);
						// A null response opens the main screen with the saved data instead of
						// logging out.
						ActivitySkipUtil.skip(WelcomeActivity.this, MainActivity.class);
						WelcomeActivity.this.finish();
					}
				}
			});
		}
	}

	/** 开启定位 */
	private void getLacation() {
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		// Options must be set before start so the first request uses them.
		initLocation();
		mLocationClient.start();
	}

	/**
	 * 定位结果监听
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuilder sb = new StringBuilder(256);
			// Failure types are only logged; latitude and longitude are still saved below whatever
			// the type.
			if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
				LogUtil.log("WelcomeActivity", Log.INFO, sb.toString());
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
				LogUtil.log("WelcomeActivity", Log.INFO, sb.toString());
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				LogUtil.log("WelcomeActivity", Log.INFO, sb.toString());
			}
			// 设置经纬度
			SharedPrefHelper.getInstance().setLatitude(String.valueOf(location.getLatitude()));
			SharedPrefHelper.getInstance().setLongitude(String.valueOf(location.getLongitude()));
			String city = location.getCity();
			// The city is saved only when present, so an earlier saved city is not overwritten by
			// an empty one.
			if (!StringUtil.isNullOrEmpty(city)) {
				SharedPrefHelper.getInstance().setCity(city);
			}
			// Stopping after the first result makes this a one-shot lookup despite the 1000 ms
			// scan span.
			mLocationClient.stop();
		}
	}

	/** 初始化定位 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 设置定位模式为高精度
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系
		// A repeat interval of 1000 ms; onReceiveLocation stops the client after the first result.
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔（毫秒）
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 需要POI结果
		option.setIgnoreKillProcess(false);// 设置stop时是否杀死定位服务进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 不使用gps仿真结果
		mLocationClient.setLocOption(option);
	}
}
