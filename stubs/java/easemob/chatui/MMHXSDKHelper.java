/**
 * Stand-in for the Easemob chat UI module's MMHXSDKHelper: starts the chat service and tells whether a
 * chat user is signed in. The chat id (HX id) is kept in the shared preferences "easemob_chat", key "hx_id".
 */
package easemob.chatui;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class MMHXSDKHelper {

	private static final String KEY_HX_ID = "hx_id";

	private static MMHXSDKHelper instance;

	private SharedPreferences preferences;

	public MMHXSDKHelper() {
		instance = this;
	}

	/** The helper the application created. */
	public static MMHXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(Context context) {
		EMChatManager.getInstance().init(context);
		preferences = context.getApplicationContext().getSharedPreferences(EMChatManager.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public String getHXId() {
		return preferences.getString(KEY_HX_ID, null);
	}

	public void setHXId(String hxId) {
		preferences.edit().putString(KEY_HX_ID, hxId).commit();
	}

	/** Signs the chat user out; unbindDeviceToken has no meaning here, as the stand-in binds no push token. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
