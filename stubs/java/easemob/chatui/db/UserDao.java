/** Stand-in for the Easemob chat UI module's UserDao: keeps the chat contacts (user name, nick, avatar) in the SQLite database "chat_contacts.db", table "contacts". */
package easemob.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import easemob.chatui.domain.User;

public class UserDao {

	private static final String DB_NAME = "chat_contacts.db";
	private static final String TABLE = "contacts";

	/** One helper per database file, shared by every UserDao. */
	private static SQLiteOpenHelper helper;
	private static String helperPath;

	private final SQLiteOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = helper(context);
	}

	private static synchronized SQLiteOpenHelper helper(Context context) {
		String path = context.getDatabasePath(DB_NAME).getAbsolutePath();
		if (helper == null || !path.equals(helperPath)) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					// Only version 1 exists.
				}
			};
			helperPath = path;
		}
		return helper;
	}

	/** Adds the contact, or replaces the one with the same user name. */
	public void saveContact(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		dbHelper.getWritableDatabase().replace(TABLE, null, values);
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().delete(TABLE, "username = ?", new String[] { username });
	}

	/** The contact with that user name, or null. */
	public User getContact(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[] { "username", "nick", "avatar" },
				"username = ?", new String[] { username }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			User user = new User();
			user.setUsername(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setAvatar(cursor.getString(2));
			return user;
		} finally {
			cursor.close();
		}
	}
}
