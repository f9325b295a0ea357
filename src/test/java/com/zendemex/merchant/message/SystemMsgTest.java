/*
 * Tests the system message screen reached from the main screen's message tab: the first page of
 * rows, timestamps visible on only some rows, paging by pulling the SwipeRefreshLayout, and the
 * spinner stopping when a pull finds no network. pull reads the private mListener field of
 * SwipeRefreshLayout by reflection and calls its onRefresh, so no touch gesture is simulated.
 * waitForRows waits until the adapter holds exactly the expected number of rows.
 */
package com.zendemex.merchant.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.message.activity.SystemMsgActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class SystemMsgTest extends AppTest {

	@Test
	public void messagesLoadAndPullingLoadsOlderPagesUntilAShortOne() throws Exception {
		MainActivity main = login();
		click(main, R.id.radio_message);
		SystemMsgActivity messages = next(main, SystemMsgActivity.class);
		// Opening the messages screen leaves the main screen's home radio button checked.
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_main)).isChecked());

		final ListView list = (ListView) messages.findViewById(R.id.list);
		waitForRows(list, 10);
		ListAdapter adapter = list.getAdapter();
		int shown = 0, hidden = 0;
		// The tally starts at 1, so row 0 is not counted. The test needs at least one row with a
		// visible timestamp and at least one without.
		for (int i = 1; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row.findViewById(R.id.timestamp).getVisibility() == View.VISIBLE) {
				shown++;
			} else {
				hidden++;
			}
		}
		assertTrue(shown > 0 && hidden > 0);

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) messages.findViewById(R.id.swiperefreshlayout);
		pull(swipe);
		// Pages hold ten rows: 10, then 20, then 27 after a short page of seven. The fourth pull
		// adds nothing.
		waitForRows(list, 20);
		pull(swipe);
		waitForRows(list, 27);
		pull(swipe);
		// The last pull gives no row count to wait for, so the test sleeps, idles the main looper,
		// and then checks that the count is still 27 and the spinner is off.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(27, list.getAdapter().getCount());
		assertEquals(false, swipe.isRefreshing());
	}

	@Test
	public void aPullWithoutNetworkStopsTheSpinner() throws Exception {
		MainActivity main = login();
		click(main, R.id.radio_message);
		SystemMsgActivity messages = next(main, SystemMsgActivity.class);
		waitForRows((ListView) messages.findViewById(R.id.list), 10);

		offline();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) messages.findViewById(R.id.swiperefreshlayout);
		// The layout shows its spinner before it calls the listener.
		swipe.setRefreshing(true);
		pull(swipe);
		waitForToast(messages.getString(R.string.network_is_not_available));
		assertFalse(swipe.isRefreshing());
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	/** A pull: the refresh listener the screen gave its SwipeRefreshLayout, as the layout calls it. */
	private static void pull(SwipeRefreshLayout swipe) throws Exception {
		// The test depends on the private field name mListener in the support SwipeRefreshLayout.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
	}
}
