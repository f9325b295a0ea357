/*
 * Robolectric tests that open drive 207 from the test-drive hub's unfinished tab through
 * openDrive, then follow the send-car screen's links. The links lead to the customer's profile,
 * its review list and licence-image screen, to the chat, dial and map screens, and through the
 * share popup to each share target. Each test logs in again through openDrive, then reads views,
 * the intents the screen starts, and the server object kept by the base class. Views whose content
 * loads later are read only after waitForText has seen a known value.
 */
package com.zendemex.merchant.testdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.message.bean.CommonUserInfo;
import com.zendemex.merchant.mine.activity.UserAuthActivity;
import com.zendemex.merchant.mine.activity.UserCommentActivity;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.mine.bean.CommentInfo;
import com.zendemex.merchant.testdriver.activity.SendCarActivity;
import com.zendemex.merchant.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import easemob.chatui.activity.BaiduMapActivity;
import easemob.chatui.activity.ChatActivity;

/** The customer of a drive: profile, reviews, licence images, chat, call, map, and sharing the drive's screen. */
public class CustomerTest extends TestDriveAppTest {

	@Test
	public void profileCommentsAndLicenceImages() throws Exception {
		// openDrive returns only once the screen shows the customer's name, so the drive's detail
		// is loaded before the avatar is tapped.
		SendCarActivity sendCar = openDrive(R.id.rb_no, "207", "李明", SendCarActivity.class);
		click(sendCar, R.id.nwiv_image);
		UserInfoActivity profile = next(sendCar, UserInfoActivity.class);
		// The profile fills in after its request answers; waiting for the name first means the
		// following assertions read the loaded answer, not empty views.
		waitForText(profile, R.id.tv_name, "李明");
		assertEquals("13900000101", text(profile, R.id.tv_username));
		// The call button shows here; the profile reached from the grab list hides it and masks
		// the number instead.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.button_call).getVisibility());
		assertEquals("已认证", text(profile, R.id.tv_auth));
		assertEquals("广东 深圳", text(profile, R.id.tv_city));
		assertEquals("3年", text(profile, R.id.tv_driver));
		HorizontalListView wanted = (HorizontalListView) profile.findViewById(R.id.hlv_listview);
		// The horizontal list holds two entries; the second one's tv_car text is checked from a
		// view built by the adapter.
		assertEquals(2, wanted.getAdapter().getCount());
		assertEquals("本田 雅阁", ((TextView) wanted.getAdapter().getView(1, null, wanted).findViewById(R.id.tv_car)).getText().toString());

		click(profile, R.id.tv_comments);
		UserCommentActivity comments = next(profile, UserCommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.xlistview);
		// The score text appears once the reviews have loaded, so the count read next is of the
		// loaded list.
		waitForText(comments, R.id.tv_score, "5分");
		// The list's adapter counts two rows besides the reviews, so a count of 4 means 2 reviews.
		assertEquals(2, list.getAdapter().getCount() - 2);
		// Position 1 is the first review after one leading row; the test expects the newest review
		// there.
		CommentInfo newest = (CommentInfo) list.getItemAtPosition(1);
		assertEquals("准时到达，试驾认真", newest.content);
		assertEquals("王浩", newest.name);

		// The profile is still the current screen, so its auth row can be tapped after the reviews
		// screen was started.
		click(profile, R.id.ll_auth_info);
		UserAuthActivity auth = next(profile, UserAuthActivity.class);
		// The screen is handed the two images' URLs that the profile's answer holds.
		CommonUserInfo shown = (CommonUserInfo) auth.getIntent().getSerializableExtra("userInfo");
		assertEquals(server.baseUrl() + "images/licence_drive.png", shown.driveImage);
		assertEquals(server.baseUrl() + "images/licence_move.png", shown.moveImage);
	}

	@Test
	public void chatCallAndMapOfTheCustomer() throws Exception {
		SendCarActivity sendCar = openDrive(R.id.rb_no, "207", "李明", SendCarActivity.class);

		click(sendCar, R.id.iv_private_chat);
		// getNextStartedActivity hands back the intent without running it, so the chat screen is
		// built from that intent to check what it shows.
		Intent chat = shadowOf(sendCar).getNextStartedActivity();
		ChatActivity chatActivity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		assertEquals("与 李明（101）聊天", shownText(chatActivity));

		click(sendCar, R.id.iv_phone);
		Intent dial = shadowOf(sendCar).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000101", dial.getDataString());

		click(sendCar, R.id.iv_imageview_start);
		BaiduMapActivity map = next(sendCar, BaiduMapActivity.class);
		String place = shownText(map);
		// Only the address prefix and the leading digits of the two numbers are checked, so extra
		// printed digits do not fail the test.
		assertTrue(place, place.startsWith("深圳市南山区科技园南区") && place.contains("22.54") && place.contains("113.953"));
	}

	@Test
	public void shareTargetsHandOnTheTextAndLink() throws Exception {
		SendCarActivity sendCar = openDrive(R.id.rb_no, "207", "李明", SendCarActivity.class);
		// Targets 0 to 4 are tapped one per pass; the popup is opened again each time, and popup()
		// reads the latest one.
		for (int target = 0; target < 5; target++) {
			click(sendCar, R.id.iv_right_content);
			HorizontalListView targets = (HorizontalListView) popup().findViewById(R.id.hlv_listview);
			targets.getAdapter().getView(target, null, targets).findViewById(R.id.ll_linearlayout).performClick();
			// The started intent carries the ACTION_SEND intent in its EXTRA_INTENT extra, as a
			// chooser intent does, so that inner intent is the one checked.
			Intent send = shadowOf(sendCar).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			String text = send.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.startsWith("精准客户都是试出来的，我的客户都美美的"));
			// 新浪微博 shares the text only; the others add the link.
			assertEquals(text, target > 0, text.endsWith("http://app-download.example/install.html"));
		}
	}

	/** The text of a stand-in screen, which is one TextView. */
	private static String shownText(Activity activity) {
		// android.R.id.content is the frame holding the view the activity set, so its first child
		// is that screen's only TextView.
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}
}
