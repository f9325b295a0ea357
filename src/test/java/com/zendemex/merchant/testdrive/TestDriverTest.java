/*
 * Robolectric tests for the test-drive hub opened from the rl_sjdd tile and for each drive stage's
 * screen. They move drives through their stages by tapping and check both the screen that opens
 * next and the sstate the server stores. To act as the customer, they edit server records and send
 * pushes. Private helpers check rows against their screens, build review records, and open screens
 * with the network off to show that taps wait for the loaded detail. Others add drives to fill
 * three pages and poll a list's row count while paging.
 */
package com.zendemex.merchant.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.testdriver.activity.CancelDriverActivity;
import com.zendemex.merchant.testdriver.activity.DriverSuccessActivity;
import com.zendemex.merchant.testdriver.activity.EvaluationActivity;
import com.zendemex.merchant.testdriver.activity.MakesureGetCarActivity;
import com.zendemex.merchant.testdriver.activity.SendCarActivity;
import com.zendemex.merchant.testdriver.activity.ShopCancelActivity;
import com.zendemex.merchant.testdriver.activity.TestDriverActivity;
import com.zendemex.merchant.testdriver.activity.UserCancelActivity;
import com.zendemex.merchant.testdriver.activity.WaittingGoShopActivity;
import com.zendemex.merchant.testdriver.activity.WaittingUserConfirmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;


public class TestDriverTest extends TestDriveAppTest {

	@Test
	public void eachStageOfTheListsOpensItsScreen() throws Exception {
		TestDriverActivity hub = openHub(R.id.rl_sjdd, TestDriverActivity.class);
		// Each row holds a cardriveId, the status text its row shows, and the class name of the
		// screen a tap on it starts.
		String[][] unfinished = { { "207", "请按时送车", SendCarActivity.class.getName() },
				{ "208", "送车中", MakesureGetCarActivity.class.getName() },
				{ "209", "用户未确认", WaittingUserConfirmActivity.class.getName() },
				{ "211", "待到店", WaittingGoShopActivity.class.getName() } };
		// The unfinished tab shows when the hub opens, so it is checked before switching tabs.
		checkRows(hub, unfinished);
		tab(hub, R.id.rb_yes);
		String[][] finished = { { "210", "试驾结束", EvaluationActivity.class.getName() },
				{ "212", "试驾结束", DriverSuccessActivity.class.getName() },
				{ "213", "用户已取消", UserCancelActivity.class.getName() },
				{ "214", "商户已取消", ShopCancelActivity.class.getName() } };
		// list() reads whichever tab is visible, so this call checks the finished tab opened just
		// before.
		checkRows(hub, finished);
		ListView list = list(hub);
		// Drives 210 and 212 show the same main status; the second status text tells the unrated
		// drive from the rated one.
		assertEquals("待评价", statuss(list, "210"));
		assertEquals("已评价", statuss(list, "212"));
	}

	private static void checkRows(TestDriverActivity hub, String[][] rows) throws Exception {
		ListView list = list(hub);
		for (String[] row : rows) {
			// Rows are awaited one by one because the list may still be loading when the check
			// starts.
			int position = waitForRow(list, row[0]);
			assertEquals(row[1], ((TextView) rowView(list, position).findViewById(R.id.tv_status)).getText().toString());
			list.performItemClick(null, position, 0);
			// getNextStartedActivity removes the intent it returns, so each tap is checked against
			// its own started screen.
			assertEquals(row[2], shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * This reads tv_statuss from a view freshly built by the adapter at the row's position.
	 */
	private static String statuss(ListView list, String cardriveId) throws Exception {
		return ((TextView) rowView(list, rowOf(list, cardriveId)).findViewById(R.id.tv_statuss)).getText().toString();
	}

	@Test
	public void carIsSentAndTheCustomerGetsIn() throws Exception {
		SendCarActivity sendCar = openDrive(R.id.rb_no, "207", "李明", SendCarActivity.class);
		// Sending the car opens the next stage's screen, finishes this one, and moves the stored
		// sstate to 2; confirming pickup moves it to 3.
		click(sendCar, R.id.tv_status);
		MakesureGetCarActivity makesure = waitForNext(sendCar, MakesureGetCarActivity.class);
		assertTrue(sendCar.isFinishing());
		assertEquals("2", drive("207").getString("sstate"));
		// The order number appears once the new screen's detail has loaded, so the following tap
		// uses the loaded drive.
		waitForText(makesure, R.id.tv_order, "SJ2026207");
		click(makesure, R.id.tv_status);
		waitForNext(makesure, WaittingUserConfirmActivity.class);
		assertEquals("3", drive("207").getString("sstate"));

		// The customer who comes to the shop gets in there.
		WaittingGoShopActivity goShop = openDrive(R.id.rb_no, "211", "刘强", WaittingGoShopActivity.class);
		// Confirming the customer arrived at the shop also leads to the waiting screen and sstate
		// 3.
		click(goShop, R.id.tv_status);
		waitForNext(goShop, WaittingUserConfirmActivity.class);
		assertEquals("3", drive("211").getString("sstate"));
	}

	@Test
	public void customerConfirmsTheEndAndTheShopRatesThem() throws Exception {
		WaittingUserConfirmActivity waiting = openDrive(R.id.rb_no, "209", "李明", WaittingUserConfirmActivity.class);
		assertEquals("本田 雅阁自动挡", text(waiting, R.id.tv_car_name));
		// The customer ends the drive and reviews the shop and the car in their app, which pushes 111.
		drive("209").put("sstate", "4");
		// The customer's two reviews are stored before the push so the rating screen, once it
		// opens, can load them.
		server.array("comments").add(review("209", "shop", "3", "讲解清楚"));
		server.array("comments").add(review("209", "car", "5", "开起来很稳"));
		// Push 111 is sent after sstate is 4 and the reviews exist. The waiting screen reacts by
		// opening the rating screen.
		pushDrive("111", "209");
		EvaluationActivity evaluation = waitForNext(waiting, EvaluationActivity.class);
		waitForText(evaluation, R.id.tv_user_name, "李明");

		// With no comment entered, the tap only shows the fill-in toast and opens nothing.
		click(evaluation, R.id.tv_status);
		waitForToast("请填写用户评价信息");
		((SeekBar) evaluation.findViewById(R.id.seekbar_score)).setProgress(4);
		setText(evaluation, R.id.et_comments, "很守时");
		click(evaluation, R.id.tv_status);
		// A rating with a comment ends the drive: the server stores sstate 6 and the success
		// screen opens.
		DriverSuccessActivity success = waitForNext(evaluation, DriverSuccessActivity.class);
		assertEquals("6", drive("209").getString("sstate"));
		waitForText(success, R.id.tv_user_comments, "很守时");
		// The seek bar's progress of 4 shows as a score of 4, next to the customer's own reviews
		// of the shop and the car.
		assertEquals("4分", text(success, R.id.tv_user_score));
		assertEquals("讲解清楚", text(success, R.id.tv_shop_comments));
		assertEquals("3分", text(success, R.id.tv_shop_score));
		assertEquals("开起来很稳", text(success, R.id.tv_car_comments));
		assertEquals("5分", text(success, R.id.tv_car_score));
	}

	/**
	 * Builds a review record in the form the server's comments array holds. newId gives each
	 * review its own commentId, and toType tells a shop review from a car review.
	 */
	private JSONObject review(String cardriveId, String toType, String score, String content) {
		JSONObject review = new JSONObject();
		review.put("commentId", server.newId());
		review.put("cardriveId", cardriveId);
		review.put("toType", toType);
		review.put("score", score);
		review.put("content", content);
		review.put("createTime", "2026-12-17 10:00:00");
		return review;
	}

	@Test
	public void shopCancelsWithAReasonAndCancelledDrivesShowTheirReason() throws Exception {
		MakesureGetCarActivity makesure = openDrive(R.id.rb_no, "208", "张丽", MakesureGetCarActivity.class);
		// The right-hand icon opens the popup that holds the cancel entry.
		click(makesure, R.id.iv_right_content);
		popup().findViewById(R.id.tv_cancel_driver).performClick();
		CancelDriverActivity cancel = next(makesure, CancelDriverActivity.class);
		// Confirming before a reason is chosen or typed only shows a toast.
		click(cancel, R.id.bt_enter);
		waitForToast("请选择或填写取消试驾的原因");
		click(cancel, R.id.rl_two);
		setText(cancel, R.id.et_txt, "用户电话关机");
		click(cancel, R.id.bt_enter);
		waitForToast("已取消试驾");
		assertTrue(cancel.isFinishing());
		assertTrue(makesure.isFinishing());
		// The shop's cancel finishes both screens and stores sstate 9; the customer's cancel uses
		// 8, as the last cancel test shows.
		assertEquals("9", drive("208").getString("sstate"));

		// The cancelled drive now opens from the finished tab, showing the chosen option's reason
		// text and the typed text.
		ShopCancelActivity shopCancel = openDrive(R.id.rb_yes, "208", "张丽", ShopCancelActivity.class);
		assertEquals("购车需求变动", text(shopCancel, R.id.tv_reason));
		assertEquals("用户电话关机", text(shopCancel, R.id.tv_reason_content));

		UserCancelActivity userCancel = openDrive(R.id.rb_yes, "213", "陈静", UserCancelActivity.class);
		assertEquals("购车需求变动", text(userCancel, R.id.tv_reason));
		assertEquals("暂时不考虑买车了", text(userCancel, R.id.tv_reason_content));
	}

	@Test
	public void tapsBeforeTheDriveHasLoadedWaitForIt() throws Exception {
		login();
		// Ids missing from a screen are skipped by assertTapsDoNothing, so one list serves every
		// screen.
		int[] taps = { R.id.nwiv_image, R.id.iv_private_chat, R.id.iv_phone, R.id.iv_imageview_start, R.id.tv_status };
		Class<?>[] screens = { MakesureGetCarActivity.class, WaittingGoShopActivity.class, EvaluationActivity.class,
				DriverSuccessActivity.class, UserCancelActivity.class };
		String[] drives = { "208", "211", "210", "212", "213" };
		// screens and drives are parallel arrays: screen i is opened for drive i.
		for (int i = 0; i < screens.length; i++) {
			Activity screen = unloaded(screens[i].asSubclass(Activity.class), drives[i]);
			// The rating screen's confirm first requires a comment, so one is filled in so the tap
			// gets past that check.
			if (screen instanceof EvaluationActivity) {
				setText(screen, R.id.et_comments, "很守时");
			}
			assertTapsDoNothing(screen, taps);
		}
		// The share menu's cancel entry waits for the drive too: the cancel form sends its id.
		MakesureGetCarActivity makesure = unloaded(MakesureGetCarActivity.class, "208");
		click(makesure, R.id.iv_right_content);
		popup().findViewById(R.id.tv_cancel_driver).performClick();
		// No screen starts: the cancel entry does nothing until the drive has loaded.
		assertNull(shadowOf(makesure).getNextStartedActivity());

		// The customer's end of the drive (push 111) opens the rating; one without the drive is not this one's.
		WaittingUserConfirmActivity waiting = unloaded(WaittingUserConfirmActivity.class, "209");
		assertTapsDoNothing(waiting, taps);
		// This broadcast has state 111 but no drive id, which the waiting screen must ignore.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("TestDriver").putExtra("states", 111));
		// Idling the main looper delivers the broadcast before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(waiting).getNextStartedActivity());
		// A real push for drive 209 with sstate 4 opens the rating screen even though the screen's
		// detail never loaded.
		drive("209").put("sstate", "4");
		pushDrive("111", "209");
		next(waiting, EvaluationActivity.class);

		// The car is sent with the id the screen was opened with.
		SendCarActivity sendCar = unloaded(SendCarActivity.class, "207");
		// tv_status is left out here: on the send-car screen it works before loading, using the id
		// from the intent.
		assertTapsDoNothing(sendCar, R.id.nwiv_image, R.id.iv_private_chat, R.id.iv_phone, R.id.iv_imageview_start);
		click(sendCar, R.id.tv_status);
		assertEquals("207", waitForNext(sendCar, MakesureGetCarActivity.class).getIntent().getStringExtra("temp"));
		assertEquals("2", drive("207").getString("sstate"));
	}

	/** Taps those of the views that the screen has; none of them opens anything. */
	private static void assertTapsDoNothing(Activity screen, int... taps) {
		// Views the screen lacks come back null and are skipped.
		for (int tap : taps) {
			View view = screen.findViewById(tap);
			if (view != null) {
				view.performClick();
			}
		}
		// The screen's class name is the failure message, so a failing pass names its screen.
		assertNull(screen.getClass().getSimpleName(), shadowOf(screen).getNextStartedActivity());
	}

	/** Opens the drive's screen while the device has no network, so its detail never loads, then gives the network back. */
	private static <T extends Activity> T unloaded(Class<T> screen, String cardriveId) {
		// offline() returns the network state it replaced, which online() restores. setup() runs
		// while the device is offline, so the screen's detail request fails.
		NetworkInfo network = offline();
		T opened = Robolectric.buildActivity(screen, new Intent().putExtra("temp", cardriveId)).setup().get();
		online(network);
		return opened;
	}

	@Test
	public void aDriveCancelledMeanwhileOpensItsCancelledScreen() throws Exception {
		// The server's sstate changes after the screen has loaded. The tap then opens the
		// cancelled screen for that state: 8 opens the customer's cancel screen and 9 the shop's.
		SendCarActivity sendCar = openDrive(R.id.rb_no, "207", "李明", SendCarActivity.class);
		drive("207").put("sstate", "8");
		click(sendCar, R.id.tv_status);
		waitForNext(sendCar, UserCancelActivity.class);
		assertTrue(sendCar.isFinishing());

		MakesureGetCarActivity makesure = openDrive(R.id.rb_no, "208", "张丽", MakesureGetCarActivity.class);
		drive("208").put("sstate", "9");
		click(makesure, R.id.tv_status);
		waitForNext(makesure, ShopCancelActivity.class);

		WaittingGoShopActivity goShop = openDrive(R.id.rb_no, "211", "刘强", WaittingGoShopActivity.class);
		drive("211").put("sstate", "8");
		click(goShop, R.id.tv_status);
		waitForNext(goShop, UserCancelActivity.class);
	}

	@Test
	public void loadMoreAfterAFailedOneShowsTheNextPage() throws Exception {
		// Drives are added before the hub opens. The unfinished tab then holds 4 + 21 = 25 drives
		// and the finished tab 4 + 20 = 24, three pages each when a page holds 10 rows.
		addDrives();
		TestDriverActivity hub = openHub(R.id.rl_sjdd, TestDriverActivity.class);
		loadMoreAfterAFailure(list(hub));
		tab(hub, R.id.rb_yes);
		loadMoreAfterAFailure(list(hub));
	}

	/** 21 more drives to send and 20 more done: three pages in each list. */
	private void addDrives() {
		// The first 21 copies are of unfinished drive 207 and the remaining 20 of finished drive
		// 212; each gets a fresh cardriveId so rowOf tells them apart.
		for (int i = 0; i < 41; i++) {
			JSONObject added = (JSONObject) drive(i < 21 ? "207" : "212").clone();
			added.put("cardriveId", server.newId());
			server.array("drives").add(added);
		}
	}

	/** Loads more while the server is down, then again once it is back: the list shows its second page. */
	private void loadMoreAfterAFailure(ListView list) throws Exception {
		// The first page holds 10 rows.
		waitForRows(list, 10);
		View footer = failLoadMoreThenRestartServer(list);
		addDrives();
		// Tapping the footer's content asks for the next page again after the failed attempt.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The list must reach exactly 20 rows, so the retry adds the second page once and does not
		// repeat the first.
		waitForRows(list, 20);
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header and footer views are counted by the list, so they are taken away to leave
				// the drive rows.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}
}
