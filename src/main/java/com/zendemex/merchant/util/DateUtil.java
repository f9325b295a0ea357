/*
 * Converts server times in the format yyyy-MM-dd HH:mm:ss into countdowns, elapsed times and
 * display strings. Every parse goes through the one shared formatter, and each method turns a
 * parse failure into a fixed fallback value rather than throwing. The Date arguments supply "now",
 * so callers control the reference time.
 */
package com.zendemex.merchant.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Shared by every parse in this class and public, so other code can use the server format
	 * directly.
	 */
	public static final DateFormat yyyy_MM_dd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 抢单时限 30 分钟 */
	private static final int GRAB_SECONDS = 30 * 60;

	/** 相邻消息相差 5 分钟以内时共用一个时间 */
	private static final long CLOSE_ENOUGH_MS = 5 * 60 * 1000;

	/** 抢单剩余的秒数（30 分钟内），已过期或时间无法解析时为 0 */
	public static int countSeconds(Date currentTime, String createTime) {
		try {
			// Example: created 10 minutes ago gives passed = 600, so 1800 - 600 = 1200 seconds
			// left.
			long passed = (currentTime.getTime() - yyyy_MM_dd_HHmmss.parse(createTime).getTime()) / 1000;
			// Clamped to 0..1800: a creation time in the future caps at 1800, and one older than
			// 30 minutes gives 0.
			return (int) Math.max(0, Math.min(GRAB_SECONDS, GRAB_SECONDS - passed));
		} catch (Exception e) {
			return 0;
		}
	}

	/** 距离试驾时间的秒数，已过时为负数 */
	public static long countSecondsToDrive(String driveTime, Date currentTime) {
		try {
			// Integer division truncates toward zero, so a drive time 0.5 s in the past still
			// returns 0; a parse failure returns -1, the same value as one second past.
			return (yyyy_MM_dd_HHmmss.parse(driveTime).getTime() - currentTime.getTime()) / 1000;
		} catch (Exception e) {
			return -1;
		}
	}

	/** 距离试驾时间的 时:分:秒，已过或无法解析时为空串 */
	public static String countDateString(String driveTime, Date currentTime) {
		long seconds = countSecondsToDrive(driveTime, currentTime);
		if (seconds < 0) {
			return "";
		}
		// Example: 7509 s gives 7509/3600 = 2, 309/60 = 5, 9 → "02:05:09". Hours are not wrapped,
		// so 100 hours shows as "100:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** 距离试驾时间，如 "2时05分09秒"，已过时为 "0时00分00秒" */
	public static String countDateStringSendCar(String driveTime, Date currentTime) {
		// A parse failure (-1) is clamped like a past time and shows "0时00分00秒".
		long seconds = Math.max(0, countSecondsToDrive(driveTime, currentTime));
		return String.format("%d时%02d分%02d秒", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** 上车后已试驾的秒数 */
	public static long countSecondsTestDriver(Date currentTime, String inCarTime) {
		try {
			return (currentTime.getTime() - yyyy_MM_dd_HHmmss.parse(inCarTime).getTime()) / 1000;
		} catch (Exception e) {
			return -1;
		}
	}

	/** 上车后已试驾的分钟数，如 "25分钟" */
	public static String countMinsTestDriver(Date currentTime, String inCarTime) {
		// Example: 150 s gives "2分钟". A parse failure (-1) is clamped and gives "0分钟".
		return Math.max(0, countSecondsTestDriver(currentTime, inCarTime)) / 60 + "分钟";
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getCurrentDateTimeyyyyMMdd() {
		// A new formatter each call uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** yyyy-MM-dd HH:mm:ss 转为毫秒，无法解析时为 0 */
	public static long getMillisecondsFromString(String time) {
		try {
			return yyyy_MM_dd_HHmmss.parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 消息时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm" */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		// The year is compared first, so Dec 31 viewed on Jan 1 gets the full year pattern, not
		// "昨天".
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 两个时间相差不到 5 分钟 */
	public static boolean isCloseEnough(long time1, long time2) {
		// Strictly less: a gap of 4 min 59 s is close, while exactly 300000 ms is not.
		return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
	}

	/** yyyy-MM-dd HH:mm:ss 显示为 yyyy.MM.dd，无法解析时原样返回 */
	public static String getTimeFormat(String time) {
		return reformat(time, "yyyy.MM.dd");
	}

	/** yyyy-MM-dd HH:mm:ss 显示为 yyyy-MM-dd，无法解析时原样返回 */
	public static String getyyyy_MM_ddTime(String time) {
		return reformat(time, "yyyy-MM-dd");
	}

	/**
	 * Parses with the server format and prints with the given pattern; both catches hand back the
	 * input unchanged.
	 */
	private static String reformat(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(yyyy_MM_dd_HHmmss.parse(time));
		} catch (ParseException e) {
			return time;
		} catch (NullPointerException e) {
			return time;
		}
	}
}
