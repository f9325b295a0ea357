/*
 * Sends a request in the background and delivers the parsed result on the main thread.
 * doInBackground form-encodes request.params, passes the encoded bytes to post, and runs
 * request.parser over the reply. post builds the URL from the app's server address and the
 * interface's opt path, uses the interface's request method, and returns the body only for HTTP
 * 200. A non-200 status, an I/O error and a parser exception all reach the listener as null. post
 * is static and public, and the multipart image upload reuses it.
 */
package com.zendemex.merchant.framework.network;

import android.os.AsyncTask;

import com.zendemex.merchant.application.SoftApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 请求网络数据的异步任务：把参数以表单提交到 serverAddress + opt，解析结果交给 OnCompleteListener；
 * 请求失败时交给它 null。
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, Object> {

	/**
	 * In milliseconds, applied to both the connect and the read timeout, so each phase may take up
	 * to 15 seconds.
	 */
	private static final int TIMEOUT = 15000;

	private OnCompleteListener<?> onCompleteListener;

	public interface OnCompleteListener<T> {
		void onComplete(T result);
	}

	public void setOnCompleteListener(OnCompleteListener<?> onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected Object doInBackground(Request... requests) {
		// Only the first request passed to execute is sent.
		Request request = requests[0];
		try {
			String body = post(request, "application/x-www-form-urlencoded; charset=UTF-8",
					encodeParams(request.params).getBytes("UTF-8"));
			// A null body means the status was not 200, so the parser is not run.
			return body == null ? null : request.parser.parse(body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onPostExecute(Object result) {
		// With no listener set, the result is dropped.
		if (onCompleteListener != null) {
			((OnCompleteListener) onCompleteListener).onComplete(result);
		}
	}

	/** 发送请求体，返回 200 时的应答文本，否则 null */
	public static String post(Request request, String contentType, byte[] content) throws IOException {
		URL url = new URL(SoftApplication.softApplication.getAppInfo().serverAddress + request.opt.getOpt());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(request.opt.getRequestMethod().getRequestMethodName());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(content);
			out.close();
			// Only 200 counts as success; any other code, including other 2xx codes such as 201,
			// returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every path, including the early null return and thrown exceptions.
			conn.disconnect();
		}
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Parameters follow the map's iteration order, which for a HashMap is not fixed.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Key and value are both URL-encoded as UTF-8, e.g. key "name" with value "a b&c"
				// becomes name=a+b%26c; a null value is sent as "name=".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
