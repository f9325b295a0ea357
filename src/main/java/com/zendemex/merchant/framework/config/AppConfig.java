/*
 * Reads the asset AppConfig.json into memory as UTF-8 text and parses it with fastjson into an
 * AppInfo. Any failure, such as a missing asset or bad JSON, is printed and gives a default
 * AppInfo, so it is never thrown to the caller.
 */
package com.zendemex.merchant.framework.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zendemex.merchant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取 assets 中的配置文件 AppConfig.json（APP_CONFIG_FILE_NAME 是编译期常量，读取它不会初始化 Constants）
 */
public class AppConfig {

	public static AppInfo getAppConfigInfo(Context context) {
		try {
			InputStream in = context.getAssets().open(Constants.APP_CONFIG_FILE_NAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return JSON.parseObject(out.toString("UTF-8"), AppInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return new AppInfo();
		}
	}
}
