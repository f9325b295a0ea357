/*
 * Robolectric tests drive the profile-completion screen that a shop reaches after logging in with
 * an unfinished profile, using the test server inherited from AppTest. Each tap on 完成 goes through
 * complete, which expects a named toast. The first test therefore fills the required fields in
 * order (photo, nickname, sex, city) and checks the missing-field toast before each one. Nickname
 * editing runs in a separately built NickNameActivity whose result is handed back by hand. After
 * saving, the tests check the server's shop record and upload, the login flag and the local shop
 * cache.
 */
package com.zendemex.merchant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.activity.NickNameActivity;
import com.zendemex.merchant.login.activity.PerfectInformationActivity;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mine.AuthTest;
import com.zendemex.merchant.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class ProfileTest extends AppTest {

	@Test
	public void profileIsCheckedThenCompletedAndTheShopLogsIn() throws Exception {
		// Nothing is filled in yet on the profile screen, so the first 完成 asks for a photo.
		final PerfectInformationActivity perfect = LoginTest.loginWithUnfinishedProfile(server);
		complete(perfect, "请上传头像");

		click(perfect, R.id.iv_take_photo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请选择获取照片的方式", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// Position 1 of the chooser list is the choice this test follows with a gallery pick.
		shadowOf((ListView) dialog.findViewById(R.id.listview)).performItemClick(1);
		pickFromGallery(perfect, 60, 40);
		Bitmap shown = ((BitmapDrawable) ((ImageView) perfect.findViewById(R.id.iv_take_photo)).getDrawable()).getBitmap();
		// The test expects a 60 by 40 pick to be shown as 40 by 40, a square of the shorter side.
		assertEquals(40, shown.getWidth());
		assertEquals(40, shown.getHeight());
		// A capture that left no picture keeps the photo picked before.
		AuthTest.captureLeavesNoPicture(perfect, R.id.iv_take_photo);
		// The earlier bitmap must still be usable, not recycled, after the empty capture.
		assertFalse(((BitmapDrawable) ((ImageView) perfect.findViewById(R.id.iv_take_photo)).getDrawable()).getBitmap().isRecycled());
		complete(perfect, "请填写用户名");

		// openNickname checks that the row starts NickNameActivity for a result, and the test then
		// builds that activity from the same intent.
		ShadowActivity.IntentForResult edit = openNickname(perfect);
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, edit.intent).setup().get();
		// The spaces around the name are deliberate, since the profile screen is expected to show
		// the trimmed 小王.
		setText(nick, R.id.et_edittext, " 小王 ");
		click(nick, R.id.tv_right_content);
		assertTrue(nick.isFinishing());
		// Robolectric does not carry results between activities built separately, so the nickname
		// screen's result code and intent are delivered to the profile screen explicitly.
		shadowOf(perfect).receiveResult(edit.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("小王", text(perfect, R.id.et_nickname));
		complete(perfect, "请填写性别");

		click(perfect, R.id.rl_sex);
		// The sex chooser is a popup window, found as the application's latest one.
		final PopupWindow sex = latestPopup();
		sex.getContentView().findViewById(R.id.tv_female).performClick();
		assertEquals("女", text(perfect, R.id.et_sex));
		complete(perfect, "请选择城市");

		click(perfect, R.id.rl_area);
		// The area popup does not appear at once after the tap, so the test polls until the latest
		// popup is no longer the sex one; comparing against sex avoids picking up the stale
		// window.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return latestPopup() != sex;
			}
		});
		// With the app's area data, province index 2 and city index 1 on the wheels are expected
		// to give 广东 深圳.
		PopupWindow area = latestPopup();
		((WheelView) area.getContentView().findViewById(R.id.id_province)).setCurrentItem(2);
		((WheelView) area.getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
		area.getContentView().findViewById(R.id.tv_confirm_area).performClick();
		assertEquals("广东 深圳", text(perfect, R.id.et_area));
		assertFalse(area.isShowing());

		// With all four fields set, 完成 saves and the screen moves on to MainActivity.
		complete(perfect, "资料已完善");
		next(perfect, MainActivity.class);
		// The server's shop 1 record must show isnormal 0, and sex 1 for the 女 chosen above.
		JSONObject shop = server.find("shops", "shopId", "1");
		assertEquals("0", shop.getString("isnormal"));
		assertEquals("小王", shop.getString("name"));
		assertEquals("1", shop.getString("sex"));
		assertEquals("广东 深圳", shop.getString("city"));
		// The photo field names an upload the server holds, and that upload must not be empty.
		assertTrue(server.upload(shop.getString("photo")).bytes.length > 0);
		assertTrue(SharedPrefHelper.getInstance().IsLogin());
		// The saved name also reaches the local shop cache read through ShopInfoDao.
		assertEquals("小王", new ShopInfoDao(perfect).find().name);
	}

	@Test
	public void leavingAnEditedNicknameAsksFirstAndKeepsTheOldOne() throws Exception {
		PerfectInformationActivity perfect = LoginTest.loginWithUnfinishedProfile(server);
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, openNickname(perfect).intent).setup().get();
		assertEquals("昵称", text(nick, R.id.txt_header_title));
		setText(nick, R.id.et_edittext, "小李");
		// Going back with an edited name asks before leaving; the second button closes the dialog
		// and keeps the editor open.
		click(nick, R.id.btn_header_back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您是否取消对文本的编辑?", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_button02).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(nick.isFinishing());

		click(nick, R.id.btn_header_back);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("取消编辑", ((TextView) dialog.findViewById(R.id.dialog_button01)).getText().toString());
		// The first button, 取消编辑, discards the edit: the editor finishes with RESULT_CANCELED and
		// the profile nickname stays empty.
		dialog.findViewById(R.id.dialog_button01).performClick();
		assertTrue(nick.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
		assertEquals("", text(perfect, R.id.et_nickname));
	}

	@Test
	public void aRefusedOrFailedSubmissionLetsTheShopTryAgain() throws Exception {
		PerfectInformationActivity perfect = LoginTest.loginWithUnfinishedProfile(server);
		click(perfect, R.id.iv_take_photo);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(1);
		pickFromGallery(perfect, 60, 40);
		// The fields are typed directly so the submission passes every local check and reaches the
		// server.
		setText(perfect, R.id.et_nickname, "小王");
		setText(perfect, R.id.et_sex, "女");
		setText(perfect, R.id.et_area, "广东 深圳");

		// Changing shop 1's id means the server no longer finds the shop, so the submission is
		// refused with 商家不存在.
		server.find("shops", "shopId", "1").put("shopId", "99");
		complete(perfect, "商家不存在");
		// After a refusal the progress dialog is closed, so the shop can submit again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped the request fails outright, which gives the generic
		// upload-failure toast.
		server.stop();
		complete(perfect, "上传失败，请稍后再试！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Taps the nickname row and returns the pending start-for-result, failing if nothing was
	 * started or the target is not NickNameActivity.
	 */
	private static ShadowActivity.IntentForResult openNickname(PerfectInformationActivity perfect) {
		click(perfect, R.id.rl_nickname);
		ShadowActivity.IntentForResult started = shadowOf(perfect).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(NickNameActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/**
	 * Robolectric records popups on the application shadow, so this finds the newest window shown
	 * by any screen.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps 完成 and waits for the toast it gives. */
	private static void complete(PerfectInformationActivity perfect, String toast) throws Exception {
		click(perfect, R.id.tv_right_content);
		waitForToast(toast);
	}
}
