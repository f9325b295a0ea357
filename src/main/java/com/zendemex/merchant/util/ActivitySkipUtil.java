/*
 * Starts activities by class, optionally with a Bundle copied into the Intent extras, either
 * plainly or for a result.
 */
package com.zendemex.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转工具类
 */
public class ActivitySkipUtil {

	public static void skip(Context context, Class<?> cls) {
		skip(context, cls, null);
	}

	/** bundle 作为 Intent 的 extras */
	public static void skip(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
		// not an Activity, such as an application or service context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Needs an Activity because the result comes back to that activity's onActivityResult with the
	 * same requestCode.
	 */
	public static void skipForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
