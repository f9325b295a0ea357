package com.zendemex.merchant.widget.networkimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: downloads images off the main thread and keeps the decoded bitmaps in a small
 * memory cache.
 */
public class BitmapLoader {

	private static BitmapLoader instance;

	private final Context context;
	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Longest side a decoded image needs: the longer screen side. */
	private final int maxSide;

	public interface OnBitmapLoadFinishedListener {
		void onBitmapLoadFinished(Bitmap imageBitmap, String imageUrl);
	}

	private BitmapLoader(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		maxSide = Math.max(dm.widthPixels, dm.heightPixels);
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static synchronized BitmapLoader getInstance(Context context) {
		if (instance == null) {
			instance = new BitmapLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached bitmap of the url, or null and starts loading it; the listener is called on
	 * the main thread once the bitmap has been loaded. A null or empty url loads nothing.
	 */
	public Bitmap loadBitmap(final String url, final OnBitmapLoadFinishedListener listener) {
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onBitmapLoadFinished(bitmap, url);
						}
					}
				});
			}
		});
		return null;
	}

	/**
	 * Fetches (a local content: or file: uri through the content resolver) and decodes the image,
	 * scaled down by a power of two until it fits the screen; null when the fetch or the decoding
	 * fails.
	 */
	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			InputStream in;
			if (url.startsWith("content:") || url.startsWith("file:")) {
				in = context.getContentResolver().openInputStream(Uri.parse(url));
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(15000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				in = conn.getInputStream();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			int sampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
