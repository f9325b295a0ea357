/*
 * Reports whether an active network is connected, and reads the device id and subscriber id from
 * TelephonyManager. The two id getters turn any exception into null.
 */
package com.zendemex.merchant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络和设备信息工具类
 */
public class NetUtil {

	/** 是否有可用的网络连接 */
	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// There must be an active network, and it must be connected; only then is the result true.
		return info != null && info.isConnected();
	}

	/** 设备号，读不到时为 null */
	public static String getIMEI(Context context) {
		try {
			// Any exception here gives null, such as a SecurityException when the phone-state
			// permission is refused.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 用户识别码，读不到时为 null */
	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}
}
