/**
 * Stand-in for the Easemob chat SDK's EMChatManager: signs the chat user in and out. A login with a
 * non-empty user and password succeeds; the signed-in user and nick are kept in the shared preferences
 * "easemob_chat" (keys "current_user", "current_nick"), so a later start still knows them.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {

	public static final String PREFS_NAME = "easemob_chat";
	private static final String KEY_USER = "current_user";
	private static final String KEY_NICK = "current_nick";

	/** The onError code of a login without user name or password. */
	public static final int ERROR_INVALID_USER = 101;

	private static final EMChatManager instance = new EMChatManager();

	private SharedPreferences preferences;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Called once by the chat UI module's helper (MMHXSDKHelper.onInit) before any login. */
	public void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Answers on a background thread, as the chat service does; callers move to the UI thread themselves. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					callback.onError(ERROR_INVALID_USER, "user name or password is empty");
					return;
				}
				preferences.edit().putString(KEY_USER, username).remove(KEY_NICK).commit();
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		preferences.edit().remove(KEY_USER).remove(KEY_NICK).commit();
	}

	/** The signed-in user, or null. */
	public String getCurrentUser() {
		return preferences == null ? null : preferences.getString(KEY_USER, null);
	}

	public void loadAllConversations() {
		// The stand-in keeps no conversations, so there is nothing to load.
	}

	/** Sets the nick other users see; false when nobody is signed in. */
	public boolean updateCurrentUserNick(String nick) {
		if (getCurrentUser() == null) {
			return false;
		}
		preferences.edit().putString(KEY_NICK, nick).commit();
		return true;
	}
}
