/*
 * Uploads one file together with the request's parameters in a single multipart/form-data body.
 * buildBody writes each parameter as a text part, then the file as an image/jpeg part, then the
 * closing boundary. The bytes go through HttpRequestAsyncTask.post, which supplies the URL and
 * method, and request.parser parses the reply. The result reaches the listener on the main thread.
 */
package com.zendemex.merchant.framework.uploadimage;

import android.content.Context;
import android.os.AsyncTask;

import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 上传图片：把请求的参数和一个文件以 multipart/form-data 提交，结果在主线程回调
 */
public class UpLoadImageHelper {

	private static final String BOUNDARY = "----MMMerchantFormBoundary";

	private static UpLoadImageHelper upLoadImageHelper;

	private UpLoadImageHelper() {
	}

	/**
	 * The context is not used here; the first call creates the shared instance and later calls
	 * return it.
	 */
	public static synchronized UpLoadImageHelper getInstance(Context context) {
		if (upLoadImageHelper == null) {
			upLoadImageHelper = new UpLoadImageHelper();
		}
		return upLoadImageHelper;
	}

	public interface OnUploadImageCompleteListener<T> {
		void onUploadImageSuccess(T response);

		void onUploadImageFailed();
	}

	public <T> void upLoadingImage(final Request request, final FormFile formFile,
			final OnUploadImageCompleteListener<T> listener) {
		new AsyncTask<Void, Void, Object>() {
			// Set on the background thread and read in onPostExecute, which AsyncTask runs after
			// doInBackground returns.
			private boolean failed;

			@Override
			protected Object doInBackground(Void... voids) {
				try {
					String body = HttpRequestAsyncTask.post(request, "multipart/form-data; boundary=" + BOUNDARY,
							buildBody(request.params, formFile));
					// A non-200 reply returns null without setting failed, so it reaches
					// onUploadImageSuccess with a null response.
					return body == null ? null : request.parser.parse(body);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
					return null;
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Object result) {
				// Only an exception while building, sending or parsing counts as failure.
				if (failed) {
					listener.onUploadImageFailed();
				} else {
					// Unchecked cast, so T must match the type that request.parser produces.
					listener.onUploadImageSuccess((T) result);
				}
			}
		}.execute();
	}

	private static byte[] buildBody(Map<String, String> params, FormFile formFile) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Parts are separated by CRLF, and the header of each part ends at the blank line
				// (\r\n\r\n) before the value.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				// A null value is sent as an empty part.
				out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// A null file name is sent as filename="".
		String fileName = formFile.fileName == null ? "" : formFile.fileName;
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formFile.formFieldName
				+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = formFile.data;
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The caller's stream is consumed and closed here, so a given FormFile can be uploaded
		// only once.
		in.close();
		// The leading CRLF ends the file bytes, and a boundary followed by "--" marks the end of
		// the body.
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
