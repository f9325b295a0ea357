/*
 * Loads images in two ways. A local file is decoded down by a power-of-two sample size so its
 * longest side is at most 800 pixels. A list of URLs is downloaded on a background thread, and the
 * resulting bitmaps are posted to a Handler.
 */
package com.zendemex.merchant.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具类
 */
public class ImageUtil {

	/** 压缩后的最长边 */
	private static final int MAX_SIDE = 800;

	/**
	 * 等比压缩本地图片，最长边不超过 800 像素
	 *
	 * @throws FileNotFoundException 文件不存在或不是图片
	 */
	public static Bitmap compressImage(Context context, String filePath, String fileName) throws FileNotFoundException {
		// The path is checked before decoding so that a missing file fails with
		// FileNotFoundException.
		if (filePath == null || !new File(filePath).isFile()) {
			throw new FileNotFoundException(filePath);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sampleSize = 1;
		// Example: 3000x2000 → 3000 > 800, 1500 > 800, 750 ≤ 800, so sampleSize = 4 and the result
		// is about 750x500.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		// Fresh options so that inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			// A file that exists but does not decode is reported with fileName, the only use of
			// that parameter.
			throw new FileNotFoundException(fileName);
		}
		return bitmap;
	}

	/** 在后台线程依次下载图片，完成后把 List<Bitmap>（与 urls 顺序相同，失败的为 null）作为 msg.obj 发给 handler */
	public static void getDrawable(final List<String> urls, final Handler handler) {
		// Each call starts its own thread, and the message reaches the handler on the handler's
		// thread.
		new Thread() {
			@Override
			public void run() {
				List<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (String url : urls) {
					// Downloads run one after another, and a failure adds null, so indexes still
					// match urls.
					bitmaps.add(download(url));
				}
				Message message = handler.obtainMessage();
				message.obj = bitmaps;
				handler.sendMessage(message);
			}
		}.start();
	}

	private static Bitmap download(String url) {
		try {
			// Any exception, from a bad URL to a failed connection, results in null.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
