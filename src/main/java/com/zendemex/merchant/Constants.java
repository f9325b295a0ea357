/*
 * Holds app-wide values: a result code, broadcast action names, share texts and links, web page
 * addresses and local storage paths. The page addresses are built from the application's server
 * address when the class is initialized, so SoftApplication.softApplication and its app info must
 * be ready before the first read of a non-constant field such as URL_BUYCAR. A later change of
 * server address is not picked up. Every storage path is built on one folder on external storage,
 * so moving FILE_PATH_BASE moves them all.
 */
package com.zendemex.merchant;

import android.os.Environment;

import com.zendemex.merchant.application.SoftApplication;

/**
 * 常量类
 */
public class Constants {

	/** 错误码 0 成功 */
	public static final int ERROR_CODE_OK = 0;
	public static final String TYPE_CODE0 = "0";
	public static final String TYPE_CODE1 = "1";
	public static final String TYPE_CODE2 = "2";
	public static final String TYPE_CODE3 = "3";
	
	/**
	 * MyReceiver uses this as the broadcast action for the shop review result, with the result in
	 * the "state" extra.
	 */
	public static final String SHOP_AUTH = "shop_auth";// 审核结果推送
	
	public static final String SP_WELCOME = "SP_WELCOME";// 欢迎页
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * The four values below equal the action strings that MyReceiver.sendBroadcast writes as
	 * literals. Changing a value here without changing those literals would stop the two sides
	 * from matching.
	 */
	public static final String GrabSingleActivity = "GrabSingleActivity";//抢单界面的广播监听
	public static final String TestDriver = "TestDriver";//试驾交车的广播监听
	public static final String QuotationActivity = "QuotationActivity";//报价还价的广播监听
	/**
	 * Used for both the new sell-car order broadcast and the order-accepted broadcast.
	 */
	public static final String SaleCar = "SaleCar";//卖车的广播监听
	
	/**
	 * SHARE_TITLE and SHARE_SITE hold the same text, but each must be edited separately.
	 */
	public static final String SHARE_TITLE = "优车汇-空中4S店";
	public static final String SHARE_CONTENT_TESTDRIVER = "精准客户都是试出来的，我的客户都美美的";
	public static final String SALE_CAR_CONTENT = "原来，卖车如此简单。";
	public static final String TASK_CONTENT = "快来优车汇，各种奖品等你来拿！";
	public static final String SHARE_SITE = "优车汇-空中4S店";
	/**
	 * The three share link fields below hold the same address, so changing one leaves the others
	 * as they were.
	 */
	public static final String SHARE_TITLEURL = "http://carshop.example/app/install.html";
	public static final String SHARE_SITEURL = "http://carshop.example/app/install.html"; // 分享链接
	public static final String SHARE_URL = "http://carshop.example/app/install.html";
	//软件介绍
	public static final String URL_APP_INTRUDUCTION = SoftApplication.softApplication.getAppInfo().serverAddress + "appintruduction.html";
	//常见问题
	public static final String URL_COMMON_PROBLEM = SoftApplication.softApplication.getAppInfo().serverAddress+"commonproblem.html";
	//免预约试驾及流程
	public static final String URL_TESTDRIVER = SoftApplication.softApplication.getAppInfo().serverAddress+"testdriveserpro.html";
	//商家入驻协议
	public static final String URL_SHOPAGREEMENT = SoftApplication.softApplication.getAppInfo().serverAddress+"shopagreement.html";
	//我的积分
	public static final String URL_INTEGRAL = SoftApplication.softApplication.getAppInfo().serverAddress+"integral.html";
	//精准看车流程
	public static final String URL_BUYCAR = SoftApplication.softApplication.getAppInfo().serverAddress+"buycar.html";
	//配置文件名称
	public static final String APP_CONFIG_FILE_NAME = "AppConfig.json";
	//文件存储路径
	public static final String FILE_PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MMMerchant";
	//图片存放路径
	public static final String FILE_PATH_PHOTO = FILE_PATH_BASE+"/.photo";
	//分享图标存放路径
	public static final String FILE_PATH_SHARE = FILE_PATH_BASE+"/icon";
	//地址数据库路径
	public static final String FILE_PATH_ADDRESS_DB = FILE_PATH_BASE+"/city.db";
	//日志文件
	public static final String FILE_PATH_LOG = FILE_PATH_BASE+"/log.txt";
}
