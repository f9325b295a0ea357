/*
 * Application subclass that, on process start, publishes itself in a static field, builds the
 * device and app AppInfo, loads the logged-in shop and starts the chat, share, map and push SDKs.
 * The logged-in shop lives in a static field backed by a ShopInfoDao table that holds one row.
 * setShopInfo writes both, logout clears both and the login flag, and getShopInfo reads the field
 * and falls back to the database. quit finishes every activity recorded in unDestroyActivityList
 * and then logs out, and requestNetWork starts one HttpRequestAsyncTask per request.
 */
package com.zendemex.merchant.application;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.exception.DbException;
import com.zendemex.merchant.framework.config.AppConfig;
import com.zendemex.merchant.framework.config.AppInfo;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.ShopInfoDao;
import com.zendemex.merchant.login.bean.ShopInfo;
import com.zendemex.merchant.util.NetUtil;

import easemob.chatui.MMHXSDKHelper;
import easemob.chatui.domain.User;

import java.util.ArrayList;
import java.util.List;

public class SoftApplication extends Application {

	private static AppInfo appInfo;

	/** 登录之后的商户信息 */
	private static ShopInfo shopInfo;

	/** 该软件的全局上下文 **/
	public static SoftApplication softApplication;

	// 保存未被销毁的Activity
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	// APP是否是在更新状态
	public static boolean isAppUpgrading = false;

	public static MMHXSDKHelper hxSDKHelper = new MMHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before initAppInfo, which passes softApplication to AppConfig.getAppConfigInfo;
		// assigned any later, that call would get null.
		softApplication = this;

		appInfo = initAppInfo();
		// getShopInfo never writes its database result back into the static field, so this
		// assignment is what caches the stored row for the rest of the process.
		shopInfo = getShopInfo();
		// 初始化环信SDK
       hxSDKHelper.onInit(this);
		
		ShareSDK.initSDK(this);
		// 在使用到百度地图之前需要调用SDKInitializer.initialize(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());

		//jpush
		// 关闭日志
		JPushInterface.setDebugMode(false);
		JPushInterface.init(getApplicationContext());
		
	}

	private AppInfo initAppInfo() {
		AppInfo appInfo = AppConfig.getAppConfigInfo(softApplication);

		appInfo.imei = NetUtil.getIMEI(getApplicationContext());
		// A null IMSI is stored as an empty string so AppInfo never carries null here.
		appInfo.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? ""
				: NetUtil.getIMSI(getApplicationContext());
		appInfo.osVersion = getOSVersion();
		appInfo.appVersionCode = getAppVersionCode();

		return appInfo;
	}

	/** 获取手机的操作系统版本号 **/
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 得到APP的VersionCode **/
	public int getAppVersionCode() {
		// Stays 0 when the package lookup throws, so 0 means the version could not be read.
		int versionCode = 0;
		PackageManager pm = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	/** 退出应用程序 */
	public void quit() {
		// 销毁所有没有销毁的Activity
		for (Activity ac : unDestroyActivityList) {
			if (ac != null) {
				ac.finish();
			}
		}
		// Cleared after the loop so the list holds no finished activities once quit returns.
		unDestroyActivityList.clear();
		logout();
	}
	
	 /**
	  * Order: drop the cached shop, mark logged out in shared preferences, then delete the stored
	  * row, so a later getShopInfo finds nothing in memory.
	  */
	 public void logout() {
	        this.shopInfo = null;
	        SharedPrefHelper.getInstance().setIsLogin(false);
	        deleteShopInfo();
	    }

	// 退出登录，删除数据库信息
	private void deleteShopInfo() {
		ShopInfoDao shopInfoDao = new ShopInfoDao(this);
		try {
			shopInfoDao.deleteAll();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/** 设置获取到的商户信息 */
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
		// A null argument only clears the cached copy and leaves the stored row in place.
		if (shopInfo != null) {
			ShopInfoDao shopInfoDao = new ShopInfoDao(this);
			// If the delete or insert throws, the error is printed and the in-memory shop stays
			// set even though the table may not match it.
			try {
				// 删除老数据，保证数据中只有一条数据
				shopInfoDao.deleteAll();
				// 插入新数据
				shopInfoDao.insertToDB(shopInfo);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	// 启动请求网络数据的异步任务
	public void requestNetWork(Request request,
			HttpRequestAsyncTask.OnCompleteListener<?> listener) {
		// A new task per call; the listener is attached before execute so it is in place when the
		// request runs.
		HttpRequestAsyncTask httpRequestTask = new HttpRequestAsyncTask();
		httpRequestTask.setOnCompleteListener(listener);
		httpRequestTask.execute(request);
	}
	
	

	/** 判断是否登陆 */
	public boolean isLogin() {
		return SharedPrefHelper.getInstance().IsLogin();
	}

	/** 获取登录之后的商户信息 */
	public ShopInfo getShopInfo() {
		ShopInfo info;
		// A database error yields an empty ShopInfo rather than null, so callers reading fields
		// such as shopId do not hit a null object on that path.
		if (shopInfo == null) { // 缓存中没有，从数据库读取
			ShopInfoDao shopInfoDao = new ShopInfoDao(this);
			try {
				info = shopInfoDao.find();
			} catch (DbException e) {
				e.printStackTrace();
				// 实例化一个账号信息，这样在调用商户信息的时候，就调用到账号为空的信息
				info = new ShopInfo();
			}
		} else {
			info = shopInfo;
		}
		return info;
	}

	//下面为环信相关的信息
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);;
	}
	
	/**
	 * Held only in memory on this instance; nothing here saves or restores it.
	 */
	private User chatUser;

	public User getChatUser() {
		return chatUser;
	}

	public void setChatUser(User chatUser) {
		this.chatUser = chatUser;
	}
}
