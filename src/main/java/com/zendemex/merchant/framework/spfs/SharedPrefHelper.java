/*
 * Keeps the app's small persistent settings in one private SharedPreferences file, APPLICATION_SP,
 * behind a lazily created singleton. The first getInstance() call builds the object, and its
 * constructor fills the static preferences handle from the application context; every accessor
 * then reads or writes through that handle. Setters use apply(), so the in-memory value changes at
 * once and the disk write happens later. Getters fall back to fixed defaults when a key is absent,
 * such as false for the flags or an empty string for the phone number, and the password is kept
 * only as its MD5.
 */
package com.zendemex.merchant.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.util.CrcUtil;

/**
 * 程序数据持久化处理
 * 
 */
public class SharedPrefHelper {

	private static final String SP_FILE_NAME = "APPLICATION_SP";
	private static SharedPrefHelper sharedPrefHelper = null;
	private static SharedPreferences sharedPreferences = null;
	private static final String LONGITUDE = "LONGITUDE";// 经度
	private static final String LATITUDE = "LATITUDE";// 纬度
	private static final String CITY = "CITY";// 城市
	private static final String ISLOGIN = "ISLOGIN";//是否登录
	private static final String BJHJ = "BJHJ";//标记环境
	private static final String XYDDNO = "XYDDNO";//设置是否有未抢到单子
	private static final String XYDDYES = "XYDDYES";//设置是否有抢到单子
	private static final String SJHJNO = "SJHJNO";//设置是否有未完成试驾
	private static final String SJHJYES = "SJHJYES";//设置是否有已完成试驾
	private static final String SALECAR = "SALECAR";//设置是没有出售车型
	private static final String PASSWORD_MD5 = "passwordMd5";//登录密码的MD5
	
	/**
	 * Synchronized so that concurrent first calls build only one instance;
	 * SoftApplication.softApplication must already be set, because the constructor dereferences
	 * it.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper() {
		sharedPreferences = SoftApplication.softApplication
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setPhoneNumber(String phoneNumber) {

		sharedPreferences.edit().putString("phoneNumber", phoneNumber).apply();
	}

	public String getPhoneNumber() {
		return sharedPreferences.getString("phoneNumber", "");
	}

	/**
	 * 只保存密码的MD5（登录请求发送的就是它），不保存明文
	 */
	public void setPassword(String pwd) {
		try {
			// CrcUtil.MD5 runs before apply(), so if it throws, neither the hash nor the removal
			// of the old "password" key is written.
			sharedPreferences.edit().putString(PASSWORD_MD5, CrcUtil.MD5(pwd)).remove("password").apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 密码的MD5；旧版本以明文保存在"password"下的密码，读到时改存为MD5
	 */
	public String getPassword() {
		// A leftover plain value is hashed and its key removed; apply() updates memory at once, so
		// the read below already sees the new hash. Example: only "password" is stored and the MD5
		// key is absent; after this branch the MD5 key holds the hash, "password" is gone, and the
		// hash is returned.
		if (sharedPreferences.contains("password")) {
			setPassword(sharedPreferences.getString("password", ""));
		}
		return sharedPreferences.getString(PASSWORD_MD5, "");
	}
	
	public void setLongitude(String longitude) {
		sharedPreferences.edit().putString(LONGITUDE, longitude).apply();
	}

	public String getLongitude() {
		// Fallback used until setLongitude runs; kept as a string, like the latitude default
		// below.
		return sharedPreferences.getString(LONGITUDE, "116.397228");
	}
	public void setLatitude(String latitude) {
		sharedPreferences.edit().putString(LATITUDE, latitude).apply();
	}

	public String getLatitude() {
		return sharedPreferences.getString(LATITUDE, "39.909604");
	}
	public void setCity(String city) {
		sharedPreferences.edit().putString(CITY, city).apply();
	}
	
	public String getCity() {
		return sharedPreferences.getString(CITY, "北京");
	}
	
	public void setIsLogin(boolean isLogin) { 
		sharedPreferences.edit().putBoolean(ISLOGIN, isLogin).apply();;
	}
	
	public boolean IsLogin(){
		return sharedPreferences.getBoolean(ISLOGIN, false);
	}

	//标记环境
	public void setBJHJ(boolean bjhj) { 
		sharedPreferences.edit().putBoolean(BJHJ, bjhj).apply();;
	}
	
	//标记环境
	public boolean getBJHJ(){
		return sharedPreferences.getBoolean(BJHJ, false);
	}
	
	//设置有未抢单子
	public void setXYDDNo(boolean ddNo) { 
		// Each flag setter and getter from here on also prints its value to standard output.
		System.out.println("设置未抢"+ddNo);
		sharedPreferences.edit().putBoolean(XYDDNO, ddNo).apply();;
	}
	
	public boolean getXYDDNo(){
		// The key is read twice, once for the printout and once for the returned result.
		System.out.println("未抢"+sharedPreferences.getBoolean(XYDDNO, false));
		return sharedPreferences.getBoolean(XYDDNO, false);
	}
	
	
	//设置有抢单子
		public void setXYDDYes(boolean ddyes) { 
			System.out.println("设置已抢"+ddyes);
			sharedPreferences.edit().putBoolean(XYDDYES, ddyes).apply();;
		}
		
		public boolean getXYDDYes(){
			System.out.println("已抢"+sharedPreferences.getBoolean(XYDDYES, false));
			return sharedPreferences.getBoolean(XYDDYES, false);
		}
	
	
	//设置有未完成试驾
	public void setSJHJNo(boolean ddyes) { 
		System.out.println("设置试驾未完成"+ddyes);
		sharedPreferences.edit().putBoolean(SJHJNO, ddyes).apply();;
	}
	
	public boolean getSJHJNo(){
		System.out.println("试驾未完成"+sharedPreferences.getBoolean(SJHJNO, false));
		return sharedPreferences.getBoolean(SJHJNO, false);
	}
	
	//设置有已完成试驾
	public void setSJHJYes(boolean ddyes) { 
		System.out.println("设置试驾已完成"+ddyes);
		sharedPreferences.edit().putBoolean(SJHJYES, ddyes).apply();;
	}
	
	public boolean getSJHJYes(){
		System.out.println("试驾已完成"+sharedPreferences.getBoolean(SJHJYES, false));
		return sharedPreferences.getBoolean(SJHJYES, false);
	}
	
	//设置没有出售车型
		public void setSaleCar(boolean ddyes) { 
			System.out.println("设置试驾已完成"+ddyes);
			sharedPreferences.edit().putBoolean(SALECAR, ddyes).apply();;
		}
		
		public boolean getSaleCar(){
			System.out.println("试驾已完成"+sharedPreferences.getBoolean(SALECAR, false));
			return sharedPreferences.getBoolean(SALECAR, false);
		}
}
