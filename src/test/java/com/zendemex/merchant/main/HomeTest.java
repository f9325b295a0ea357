/*
 * Robolectric tests cover the main screen after login: its four tiles and wallet button, its three
 * tabs, the red dots that follow flags in SharedPrefHelper, and the handling of JPush
 * notifications. Pushes go through the inherited push helper with an action and an extras string.
 * A received push sets a flag and sends a broadcast tied to its opt code. A tapped push starts a
 * screen, or the login screen when no shop is logged in. idleFor pairs a real sleep with advancing
 * the main looper so that delayed and background work can finish.
 */
package com.zendemex.merchant.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.mall.fragment.PointMallFragmentAll;
import com.zendemex.merchant.mine.fragment.MineFragment;
import com.zendemex.merchant.quotation.activity.QuotationActivity;
import com.zendemex.merchant.sale.activity.ConfirmSaleCarActivity;
import com.zendemex.merchant.sale.activity.SaleCarActivity;
import com.zendemex.merchant.sale.activity.SaleCarSuccessActivity;
import com.zendemex.merchant.testdriver.activity.EvaluationActivity;
import com.zendemex.merchant.testdriver.activity.SendCarActivity;
import com.zendemex.merchant.testdriver.activity.TestDriverActivity;
import com.zendemex.merchant.testdriver.activity.UserCancelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class HomeTest extends AppTest {

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity main = login();
		// The quotation flag is set first so the test can see that going through the tiles clears
		// it.
		SharedPrefHelper.getInstance().setBJHJ(true);
		int[] tiles = { R.id.rl_bjd, R.id.rl_qd, R.id.rl_sjdd, R.id.rl_mdc };
		Class<?>[] screens = { QuotationActivity.class, GrabSingleActivity.class, TestDriverActivity.class,
				SaleCarActivity.class };
		// Each tile must start the screen at the same index in screens; getNextStartedActivity
		// consumes the intent, so each check sees only that tap's start.
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertFalse(SharedPrefHelper.getInstance().getBJHJ());

		// The wallet only shows a toast and starts nothing.
		click(main, R.id.bt_wallet);
		assertEquals("钱包即将开通", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void tabsShowTheirScreens() throws Exception {
		MainActivity main = login();
		int[] tabs = { R.id.radio_pointmall, R.id.radio_mine, R.id.radio_main };
		Class<?>[] screens = { PointMallFragmentAll.class, MineFragment.class, MainFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			// Fragment transactions are posted, so the looper is idled before the visible
			// fragments are counted.
			shadowOf(Looper.getMainLooper()).idle();
			List<Fragment> shown = new ArrayList<Fragment>();
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment.isVisible()) {
					shown.add(fragment);
				}
			}
			// Exactly one visible fragment shows that switching tabs hides the previous one.
			assertEquals(1, shown.size());
			assertEquals(screens[i], shown.get(0).getClass());
		}
	}

	@Test
	public void dotsFollowTheFlagsAndLightOnAPush() throws Exception {
		// The flag is set before login so the main screen already reads it when it first shows its
		// dots.
		SharedPrefHelper.getInstance().setSJHJYes(true);
		MainActivity main = login();
		// idleFor(1) sleeps 700 ms and advances the looper one second, giving the dots time to
		// update.
		idleFor(1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sjhj).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_cjhj).getVisibility());

		// A received 502 push lights the sale-car dot and sets its flag while the screen stays
		// open.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"502\",\"carspecialorderId\":\"7\"}");
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_cjhj).getVisibility());
		assertTrue(SharedPrefHelper.getInstance().getSaleCar());
	}

	@Test
	public void pushCodesSetFlagsBroadcastAndOpenScreens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[][] table = {
				// opt, id key, broadcast action, screen opened, its extra and value
				{ "101", "cardriveId", "GrabSingleActivity", GrabSingleActivity.class.getName(), "skip_flag", "skip_flag_no" },
				{ "103", "cardriveId", "GrabSingleActivity", GrabSingleActivity.class.getName(), "skip_flag", "skip_flag_yes" },
				{ "106", "cardriveId", "TestDriver", SendCarActivity.class.getName(), "temp", "5" },
				{ "109", "cardriveId", "TestDriver", UserCancelActivity.class.getName(), "temp", "5" },
				{ "111", "cardriveId", "TestDriver", EvaluationActivity.class.getName(), "temp", "5" },
				{ "301", "carpriceId", "QuotationActivity", QuotationActivity.class.getName(), "skip_flag", "jpush_flag" },
				{ "502", "carspecialorderId", "SaleCar", ConfirmSaleCarActivity.class.getName(), "carspecialorderId", "5" },
				{ "504", "carspecialorderId", "SaleCar", SaleCarSuccessActivity.class.getName(), "carspecialorderId", "5" } };

		// Before login, a tapped push opens the login screen instead of its target.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"opt\":\"101\",\"cardriveId\":\"5\"}");
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		login();
		for (String[] row : table) {
			// For row 106 this builds {"opt":"106","cardriveId":"5"}; the id 5 is the value the
			// temp and carspecialorderId extras are expected to carry.
			String extras = "{\"opt\":\"" + row[0] + "\",\"" + row[1] + "\":\"5\"}";
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			// The opt code is the assertion message, so a failure names its row.
			assertEquals(row[0], row[2], sent.get(sent.size() - 1).getAction());

			push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(row[0], row[3], opened.getComponent().getClassName());
			assertEquals(row[0], row[5], opened.getExtras().getString(row[4]));
		}
		// Going through every row has set all six flags.
		SharedPrefHelper flags = SharedPrefHelper.getInstance();
		assertTrue(flags.getXYDDNo() && flags.getXYDDYes() && flags.getSJHJNo() && flags.getSJHJYes()
				&& flags.getBJHJ() && flags.getSaleCar());

		// Opt 403 carries a state, which the broadcast passes on as a string extra.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"403\",\"state\":\"1\"}");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("1", sent.get(sent.size() - 1).getStringExtra("state"));

		// A notification without extras is passed over, arrived or tapped: only the two pushes are sent.
		int before = shadowOf(app).getBroadcastIntents().size();
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
		assertEquals(before + 2, shadowOf(app).getBroadcastIntents().size());
		// No screen is started for the tapped notification without extras either.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Sleeps 700 ms of real time per second asked, then advances the main looper's clock by the
	 * full count; for example, idleFor(2) sleeps 1.4 s and advances 2 s.
	 */
	static void idleFor(int seconds) throws InterruptedException {
		Thread.sleep(seconds * 700L);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
