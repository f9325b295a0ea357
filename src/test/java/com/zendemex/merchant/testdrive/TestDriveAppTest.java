package com.zendemex.merchant.testdrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.testdriver.activity.TestDriverActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/**
 * Steps shared by the grab and test-drive tests: the hubs from the home tiles, the rows of the tab
 * showing, the state the server holds, and pushes as the push service delivers them.
 */
public abstract class TestDriveAppTest extends AppTest {

	/** Logs in and opens the hub of that home tile (rl_qd or rl_sjdd). */
	static <T extends FragmentActivity> T openHub(int tile, Class<T> hub) throws Exception {
		MainActivity main = login();
		click(main, tile);
		return next(main, hub);
	}

	/** Checks the hub's tab (rb_no or rb_yes) and lets it come in. */
	static void tab(FragmentActivity hub, int tab) {
		click(hub, tab);
		hub.getSupportFragmentManager().executePendingTransactions();
	}

	/** The list of the hub's tab that shows. */
	static ListView list(FragmentActivity hub) {
		for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return (ListView) fragment.getView().findViewById(R.id.xlistview);
			}
		}
		throw new AssertionError("no tab shows");
	}

	/** Waits until the list shows the request or drive and returns its list position. */
	static int waitForRow(final ListView list, final String cardriveId) throws Exception {
		final int[] position = { -1 };
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				position[0] = rowOf(list, cardriveId);
				return position[0] >= 0;
			}
		});
		return position[0];
	}

	/** The list position of the row with that cardriveId, or -1. */
	static int rowOf(ListView list, String cardriveId) throws Exception {
		for (int position = 0; position < list.getCount(); position++) {
			Object row = list.getItemAtPosition(position);
			if (row != null && cardriveId.equals(row.getClass().getField("cardriveId").get(row))) {
				return position;
			}
		}
		return -1;
	}

	/** The row's view as the list's adapter makes it. */
	static View rowView(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the test-drive hub's tab (rb_no or rb_yes) and the screen of that drive's row, once it shows its customer. */
	static <T extends FragmentActivity> T openDrive(int tab, String cardriveId, String customer, Class<T> screen) throws Exception {
		TestDriverActivity hub = openHub(R.id.rl_sjdd, TestDriverActivity.class);
		tab(hub, tab);
		ListView list = list(hub);
		list.performItemClick(null, waitForRow(list, cardriveId), 0);
		T opened = next(hub, screen);
		assertEquals(cardriveId, opened.getIntent().getStringExtra("temp"));
		waitForText(opened, R.id.tv_user_name, customer);
		return opened;
	}

	/** The drive as the server holds it. */
	JSONObject drive(String cardriveId) {
		return server.find("drives", "cardriveId", cardriveId);
	}

	/** The content of the popup shown last (the share popup of a drive's screen). */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The notification of a push with that opt about that drive reaching the app, as the push service delivers it. */
	static void pushDrive(String opt, String cardriveId) {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"" + opt + "\",\"cardriveId\":\"" + cardriveId + "\"}");
	}
}
