/**
 * Stand-in for the Easemob chat UI module's ChatActivity: a chat screen that shows whom the chat is
 * with (the "userId" extra and, when that contact is stored, its nick). instance is the open chat screen.
 */
package easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import easemob.chatui.db.UserDao;
import easemob.chatui.domain.User;

public class ChatActivity extends Activity {

	/** The chat screen while it lives, else null. */
	public static ChatActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		String userId = getIntent().getStringExtra("userId");
		User user = userId == null ? null : new UserDao(this).getContact(userId);
		TextView tv_chat_with = new TextView(this);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		tv_chat_with.setPadding(padding, padding, padding, padding);
		tv_chat_with.setTextSize(18);
		if (user != null && user.getNick() != null) {
			tv_chat_with.setText("与 " + user.getNick() + "（" + userId + "）聊天");
		} else {
			tv_chat_with.setText("与 " + userId + " 聊天");
		}
		setContentView(tv_chat_with);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
