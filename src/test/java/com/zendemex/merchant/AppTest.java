package com.zendemex.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.server.MerchantServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the replacement server runs on the port of AppConfig.json for each
 * test, with the seed's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String SEEDED_TELEPHONE = "13800000000";
	public static final String SEEDED_PASSWORD = "123456";

	protected MerchantServer server;

	@Before
	public void startServer() throws Exception {
		// The app keeps some state in static fields, which outlive the application of the
		// previous test in the same sandbox.
		Field helper = SharedPrefHelper.class.getDeclaredField("sharedPrefHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		SoftApplication.unDestroyActivityList.clear();
		server = new MerchantServer(serverPort());
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Logs the seeded shop in and shows that tab of the main screen. */
	public static MainActivity loginOnTab(int tab) throws Exception {
		MainActivity main = login();
		click(main, tab);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The port of AppConfig.json's serverAddress. */
	public static int serverPort() {
		return URI.create(SoftApplication.softApplication.getAppInfo().serverAddress).getPort();
	}

	/** Logs the seeded shop in through the login screen; returns the main screen it opens. */
	public static MainActivity login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(login, R.id.et_username, SEEDED_TELEPHONE);
		setText(login, R.id.et_password, SEEDED_PASSWORD);
		click(login, R.id.tv_login);
		return waitForNext(login, MainActivity.class);
	}

	/** A push as the push service delivers it: a broadcast of its action with the JSON extras. */
	public static void push(String action, String extras) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the device's network away: NetUtil then finds no connection. Returns it, for online. */
	public static NetworkInfo offline() {
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		online(null);
		return network;
	}

	/** Gives the device that network (the one offline took away). */
	public static void online(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Taps the list's load-more footer while the server is down and waits until it stops loading;
	 * then a fresh server of the seed answers. Returns the footer, to load more again.
	 */
	public View failLoadMoreThenRestartServer(ListView list) throws Exception {
		server.stop();
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		final View loading = footer.findViewById(R.id.xlistview_footer_loading);
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		server = new MerchantServer(serverPort());
		server.start();
		return footer;
	}

	/** Runs the main looper until the condition holds (answers arrive on a background thread). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}

	/** Waits for the latest toast to read the given text. */
	public static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the view shows that text. */
	public static void waitForText(final Activity activity, final int id, final String expected) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Waits until the activity has started another, and opens it, checking its class. */
	public static <T extends Activity> T waitForNext(final Activity from, Class<T> cls) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, cls);
	}

	/** Opens the activity that the given one started, checking that it is of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Answers the gallery pick the activity started (ACTION_PICK for a result) with a PNG of the
	 * given size (a later wait for the next screen finds the next screen, not the gallery): the picked item's MediaStore DATA column is the file, and its content the file's bytes.
	 */
	public static void pickFromGallery(Activity activity, int width, int height) throws Exception {
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answered through its result, the gallery's start leaves the started screens.
		shadowOf(activity).getNextStartedActivity();
		final File png = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return png.getPath();
			}

			@Override
			public void close() {
			}
		});
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(png));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}
}
