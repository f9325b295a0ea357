/*
 * Sends each message to Android logcat and appends a labelled record to a log file, truncating the
 * file once it reaches 11 MiB. The shorter log overloads all call the four-argument one. Before
 * any output, the base directory is created if it is absent, and only in that case is the log file
 * created too; if that creation fails, nothing is logged anywhere. The toast methods show short or
 * long toasts through the application context held by SoftApplication.
 */
package com.zendemex.merchant.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.application.SoftApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A logging utility
 */
@SuppressLint("SimpleDateFormat")
public class LogUtil {
	/**
	 * Tag used by the one-argument log(String).
	 */
	private static final String DEFAULT_TAG = "callback";
	private static final boolean isLog = true;

	/**
	 * A single formatter, shared by every log call, stamps each file record to the second.
	 */
	private static final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The priority should be one of Log.VERBOSE to Log.ERROR, and tr may be null. Each call opens,
	 * writes and closes the file itself, so no handle is kept between calls, and exceptions raised
	 * while writing are printed rather than thrown.
	 */
	public static void log(String tag, int priority, String msg, Throwable tr) {
		FileWriter file_writer = null;
		File file = null;
		File fileDir = new File(Constants.FILE_PATH_BASE);// 基础路径
		file = new File(Constants.FILE_PATH_LOG); // 日志文件
		// Stays true when the directory already exists, which leaves the file for FileWriter to
		// create on its first write.
		boolean isCreateFile = true;
		if (!fileDir.exists()) {
			// If mkdirs fails, isCreateFile stays true and the switch still runs; a failure to
			// open the writer is then caught after logcat has already printed.
			if (fileDir.mkdirs()) {
				if (!file.exists()) {
					try {
						isCreateFile = file.createNewFile();
					} catch (IOException e1) {
						isCreateFile = false;
					}
				}
			} else {
				System.out.println("创建的文件夹不成功");
			}
		}

		// When this is false the message is dropped completely, because the logcat calls are
		// inside the switch as well.
		if (isCreateFile == true) {
			switch (priority) {
			case Log.VERBOSE: {
				try {
					if (null == tr) {
						Log.v(tag, msg);
					} else {
						Log.v(tag, msg, tr);
					}
					// Integer division in MiB: 10.5 MiB gives 10 and the writer appends, while 11
					// MiB gives 11 and opening without append empties the file.
					if (file.length() / (1024 * 1024) > 10) {
						file_writer = new FileWriter(file, false);
					} else {
						file_writer = new FileWriter(file, true);
					}

					// A record is this label followed by four fields, each ended by a bare
					// carriage return rather than a newline.
					file_writer.write("VERBOSE:");
					String timestamp = simpleFormat.format(new Date(System.currentTimeMillis())).toString();
					file_writer.write("时间：" + timestamp + "\r");
					file_writer.write("打印的类为：" + tag + "\r");
					file_writer.write("输出的信息:" + msg + "\r");
					// With no throwable, string concatenation writes the literal text null here.
					file_writer.write("异常信息：" + tr + "\r");
					file_writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (file_writer != null) {
							file_writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Cases DEBUG to ERROR repeat case VERBOSE, differing only in the logcat call and the
			// label. A change to the file format must be made in all five.
			case Log.DEBUG: {
				try {
					if (null == tr) {
						Log.d(tag, msg);
					} else {
						Log.d(tag, msg, tr);
					}
					if (file.length() / (1024 * 1024) > 10) {
						file_writer = new FileWriter(file, false);
					} else {
						file_writer = new FileWriter(file, true);
					}

					file_writer.write("DEBUG:");
					String timestamp = simpleFormat.format(new Date(System.currentTimeMillis())).toString();
					file_writer.write("时间：" + timestamp + "\r");
					file_writer.write("打印的类为：" + tag + "\r");
					file_writer.write("输出的信息:" + msg + "\r");
					file_writer.write("异常信息：" + tr + "\r");
					file_writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (file_writer != null) {
							file_writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case Log.INFO: {
				try {
					if (null == tr) {
						Log.i(tag, msg);
					} else {
						Log.i(tag, msg, tr);
					}
					if (file.length() / (1024 * 1024) > 10) {
						file_writer = new FileWriter(file, false);
					} else {
						file_writer = new FileWriter(file, true);
					}

					file_writer.write("INFO:");
					String timestamp = simpleFormat.format(new Date(System.currentTimeMillis())).toString();
					file_writer.write("时间：" + timestamp + "\r");
					file_writer.write("打印的类为：" + tag + "\r");
					file_writer.write("输出的信息:" + msg + "\r");
					file_writer.write("异常信息：" + tr + "\r");
					file_writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (file_writer != null) {
							file_writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				break;
			}
			case Log.WARN: {
				try {
					if (null == tr) {
						Log.w(tag, msg);
					} else {
						Log.w(tag, msg, tr);
					}
					if (file.length() / (1024 * 1024) > 10) {
						file_writer = new FileWriter(file, false);
					} else {
						file_writer = new FileWriter(file, true);
					}

					file_writer.write("WARN:");
					String timestamp = simpleFormat.format(new Date(System.currentTimeMillis())).toString();
					file_writer.write("时间：" + timestamp + "\r");
					file_writer.write("打印的类为：" + tag + "\r");
					file_writer.write("输出的信息:" + msg + "\r");
					file_writer.write("异常信息：" + tr + "\r");
					file_writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (file_writer != null) {
							file_writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case Log.ERROR: {
				try {
					if (null == tr) {
						Log.e(tag, msg, tr);
					} else {
						Log.e(tag, msg, tr);
					}
					if (file.length() / (1024 * 1024) > 10) {
						file_writer = new FileWriter(file, false);
					} else {
						file_writer = new FileWriter(file, true);
					}

					file_writer.write("ERROR:");
					String timestamp = simpleFormat.format(new Date(System.currentTimeMillis())).toString();
					file_writer.write("时间：" + timestamp + "\r");
					file_writer.write("打印的类为：" + tag + "\r");
					file_writer.write("输出的信息:" + msg + "\r");
					file_writer.write("异常信息：" + tr + "\r");
					file_writer.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (file_writer != null) {
							file_writer.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Any other priority, such as Log.ASSERT, produces neither logcat nor file output.
			default:
				break;
			}
		} else {
			System.out.println("没有创建日志文件");
		}

	}

	public static void log(String tag, int priority, String msg) {
		log(tag, priority, msg, null);
	}

	/**
	 * Logs at INFO with the default tag and no throwable.
	 */
	public static void log(String msg) {
		log(DEFAULT_TAG, Log.INFO, msg, null);
	}

	/**
	 * 输出一个几秒中时间的吐丝信息
	 * 
	 * @param info
	 */
	public static void showToast(String info) {
		// The application context lets this be called without an activity, but only from a
		// thread with a Looper.
		Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 输出一个长时间的吐丝信息
	 * 
	 * @param info
	 */
	public static void showToastLong(String info) {
		// Toast.LENGTH_LONG keeps this toast up longer than the one from showToast(String).
		Toast.makeText(SoftApplication.softApplication, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * 输出一个几秒中时间的吐丝信息
	 * 
	 * @param resId
	 */
	public static void showToast(int resId) {
		// resId is a string resource, resolved through the application context.
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 输出一个长时间的吐丝信息
	 * 
	 * @param resId
	 */
	public static void showToastLong(int resId) {
		Toast.makeText(SoftApplication.softApplication, resId, Toast.LENGTH_LONG).show();
	}
}
