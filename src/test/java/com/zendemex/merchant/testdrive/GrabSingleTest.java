/*
 * Robolectric tests for the grab hub opened from the rl_qd home tile. They cover the open tab's
 * rows with their countdown bars and grab buttons, and the grabbed tab with its status texts and
 * detail screen. They also check the toasts shown when the server refuses a grab or is stopped,
 * and how the list parser handles a reply that is not JSON or has no list. Results are checked
 * both in the views and in the drive records the server holds. Two helpers at the end poll a
 * view's visibility and read RoundProgressBar's private progress field by reflection.
 */
package com.zendemex.merchant.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.grabsingle.activity.GrabSingleDetailActivity;
import com.zendemex.merchant.grabsingle.parser.GrabSingleListParser;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.widget.RoundProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

public class GrabSingleTest extends TestDriveAppTest {

	@Test
	public void grabbingMovesTheRequestToTheGrabbedTab() throws Exception {
		// openHub logs in and opens the hub, whose open tab shows first.
		GrabSingleActivity hub = openHub(R.id.rl_qd, GrabSingleActivity.class);
		final ListView open = list(hub);
		View row = rowView(open, waitForRow(open, "201"));
		assertEquals("张丽", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("12km", ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
		// Created 5 minutes ago: about 25 of its 30 minutes are left.
		long left = progress((RoundProgressBar) row.findViewById(R.id.roundProgressBar));
		// Progress counts seconds: 25 minutes is 25 × 60 = 1500. The lower bound of 1490 allows up
		// to ten seconds between seeding the request and reading the bar.
		assertTrue(String.valueOf(left), left > 1490 && left <= 1500);

		// A customer's request chose this shop while the open tab shows: the grabbed tab's dot lights.
		pushDrive("103", "206");
		// The push is handled asynchronously, so the dot is polled rather than read once.
		waitUntil(visible(hub.findViewById(R.id.iv_yes_count)));

		// Tapping the grab button on a view built by the adapter still reaches the list's handler,
		// which sends the grab for this row.
		row.findViewById(R.id.tv_grab_single).performClick();
		waitForToast("抢单成功，请等待用户选择");
		assertEquals(-1, rowOf(open, "201"));
		// The grab must reach the server as well: the stored drive now lists shop "1" among its
		// grabbing shops.
		assertTrue(drive("201").getJSONArray("grabShopIds").contains("1"));

		tab(hub, R.id.rb_yes);
		// Opening the grabbed tab clears the dot lit by the push.
		assertEquals(View.GONE, hub.findViewById(R.id.iv_yes_count).getVisibility());
		ListView grabbed = list(hub);
		// The grabbed tab loads its own list after the switch, so its row is awaited before its
		// status is read.
		TextView status = (TextView) rowView(grabbed, waitForRow(grabbed, "201")).findViewById(R.id.tv_status);
		assertEquals("等待用户选择", status.getText().toString());
	}

	@Test
	public void requestPastItsThirtyMinutesCannotBeGrabbed() throws Exception {
		GrabSingleActivity hub = openHub(R.id.rl_qd, GrabSingleActivity.class);
		ListView open = list(hub);
		View row = rowView(open, waitForRow(open, "203"));
		// Drive 203 is past its half hour: its button no longer takes taps, the tip shows and the
		// countdown is at 0.
		assertFalse(row.findViewById(R.id.tv_grab_single).isClickable());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tip).getVisibility());
		assertEquals(0, progress((RoundProgressBar) row.findViewById(R.id.roundProgressBar)));

		// The customer's profile from the row hides most of the telephone.
		row.findViewById(R.id.nwiv_image).performClick();
		final UserInfoActivity profile = next(hub, UserInfoActivity.class);
		// The profile loads after the screen opens, so the masked number is polled; profile is
		// final so the anonymous class can read it.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "139****0106".equals(text(profile, R.id.tv_username));
			}
		});
		assertEquals(View.GONE, profile.findViewById(R.id.button_call).getVisibility());
	}

	@Test
	public void grabbedRequestShowsItsDetail() throws Exception {
		GrabSingleActivity hub = openHub(R.id.rl_qd, GrabSingleActivity.class);
		tab(hub, R.id.rb_yes);
		ListView grabbed = list(hub);
		// Three grabbed drives show three different status texts: the customer asks this shop,
		// chose another shop, or cancelled.
		int chosen = waitForRow(grabbed, "207");
		assertEquals("请提供试驾", ((TextView) rowView(grabbed, chosen).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("已选其它商家", ((TextView) rowView(grabbed, rowOf(grabbed, "206")).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("用户取消试驾", ((TextView) rowView(grabbed, rowOf(grabbed, "205")).findViewById(R.id.tv_status)).getText().toString());

		// performItemClick with a null view and id 0 still hands the position to the list's item
		// listener, which opens the detail.
		grabbed.performItemClick(null, chosen, 0);
		GrabSingleDetailActivity detail = next(hub, GrabSingleDetailActivity.class);
		assertEquals("李明", text(detail, R.id.tv_user_name));
		assertEquals("抢单成功", text(detail, R.id.tv_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tips).getVisibility());
	}

	@Test
	public void refusedOrFailedGrabSaysSoAndTheRequestComesBack() throws Exception {
		GrabSingleActivity hub = openHub(R.id.rl_qd, GrabSingleActivity.class);
		ListView open = list(hub);
		View row = rowView(open, waitForRow(open, "201"));
		// The request's half hour ran out on the server before the tap reached it.
		drive("201").put("createTime", "2026-01-01 00:00:00");
		// The row was loaded before the server record changed, so the tap sends a grab that the
		// server refuses as too late.
		row.findViewById(R.id.tv_grab_single).performClick();
		waitForToast("已超过抢单时间");
		// waitForRow passes as soon as 201 is found, showing that the refused grab leaves the
		// request in the open list.
		waitForRow(open, "201");

		server.stop();
		// Row 202 came with the first load, so it is still shown after the stop; its grab request
		// then fails at the network and shows the generic failure toast.
		rowView(open, waitForRow(open, "202")).findViewById(R.id.tv_grab_single).performClick();
		waitForToast("网络请求失败，请稍后再试");
	}

	@Test
	public void grabbedTabSaysSoWhenItsListFails() throws Exception {
		GrabSingleActivity hub = openHub(R.id.rl_qd, GrabSingleActivity.class);
		waitForRow(list(hub), "201");
		server.stop();
		// Toasts shown so far are cleared, so the failure toast awaited next can only come from
		// the grabbed tab's load.
		ShadowToast.reset();
		tab(hub, R.id.rb_yes);
		waitForToast("网络请求失败，请稍后再试");
	}

	@Test
	public void listReplyThatIsNotJsonFailsAndOneWithoutAListIsEmpty() {
		// A reply that is not JSON parses to null rather than throwing.
		assertNull(new GrabSingleListParser().parse("<html>502 Bad Gateway</html>"));
		// A valid reply without a list field yields an empty list, not a null one.
		assertEquals(0, new GrabSingleListParser().parse("{\"errCode\":0,\"msg\":\"\"}").grabSingleListBeans.size());
	}

	/**
	 * This builds a condition for waitUntil; the view is final because the anonymous class reads
	 * it.
	 */
	private static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	private static long progress(RoundProgressBar bar) throws Exception {
		// getDeclaredField finds only fields declared in RoundProgressBar itself, and
		// setAccessible lets the private value be read. Casting through Number accepts an int or a
		// long field alike.
		Field progress = RoundProgressBar.class.getDeclaredField("progress");
		progress.setAccessible(true);
		return ((Number) progress.get(bar)).longValue();
	}
}
