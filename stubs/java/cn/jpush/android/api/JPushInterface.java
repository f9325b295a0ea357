/**
 * Stand-in for the JPush SDK's JPushInterface: the push service's action and extra names (a push is a
 * broadcast of these actions, EXTRA_EXTRA holding its JSON), and the alias and tags this device is pushed
 * to, kept in the shared preferences "jpush" (keys "alias", a String, and "tags", a String set).
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static final String PREFS_NAME = "jpush";
	public static final String KEY_ALIAS = "alias";
	public static final String KEY_TAGS = "tags";

	private static final String TAG = "JPushInterface";

	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		if (debugMode) {
			Log.d(TAG, "init " + context.getPackageName());
		}
	}

	/** The service counts screen visits; the stand-in only logs them in debug mode. */
	public static void onResume(Activity activity) {
		if (debugMode) {
			Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
		}
	}

	public static void onPause(Activity activity) {
		if (debugMode) {
			Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
		}
	}

	/** Remembers the alias and tags pushes are addressed to (an empty alias and tag clear them, as callers do on logout). */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_ALIAS, alias)
				.putStringSet(KEY_TAGS, tags == null ? null : new HashSet<String>(tags))
				.commit();
		if (debugMode) {
			Log.d(TAG, "alias " + alias + ", tags " + tags);
		}
	}
}
