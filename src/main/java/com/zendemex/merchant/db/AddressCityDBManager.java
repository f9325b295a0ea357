package com.zendemex.merchant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省市数据库：表 city(id, name, level, cid)，level 1 为省份，level 2 为城市，城市的 cid 为省份的 id。
 * The database ships as the raw resource city; on first use it is copied to
 * Constants.FILE_PATH_ADDRESS_DB, or to the app's database directory when the SD card cannot
 * be written.
 */
public class AddressCityDBManager {

	private static final String DB_NAME = "city.db";

	private Context context;

	public AddressCityDBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开省市数据库(只读)，由调用者关闭。复制失败时返回null
	 */
	public SQLiteDatabase openDatabase() {
		File dbFile = getDBFile();
		if (!dbFile.exists()) {
			try {
				copyDatabase(dbFile);
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file would be taken for the database next time.
				dbFile.delete();
				return null;
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * SD卡可写时放在SD卡上，否则放在应用的数据库目录
	 */
	private File getDBFile() {
		File file = new File(Constants.FILE_PATH_ADDRESS_DB);
		if (file.exists()) {
			return file;
		}
		File dir = file.getParentFile();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& (dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
			return file;
		}
		return context.getDatabasePath(DB_NAME);
	}

	/**
	 * 把raw/city复制到数据库文件
	 */
	private void copyDatabase(File dbFile) throws IOException {
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getResources().openRawResource(R.raw.city);
		FileOutputStream fos = new FileOutputStream(dbFile);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} finally {
			fos.close();
			is.close();
		}
	}
}
