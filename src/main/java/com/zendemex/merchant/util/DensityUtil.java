/*
 * Reads the display width in pixels from the context's resources.
 */
package com.zendemex.merchant.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtil {

	/** 屏幕宽度（像素） */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
