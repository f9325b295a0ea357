/*
 * Tests the shop's own pages reached from the mine tab: profile editing and saving, camera and
 * gallery photos, review labels, settings with the version download and logout, password change,
 * feedback, the about-us pages and the comment lists. Tests seed and read the server's JSON
 * records by key before and after driving the screens. The static helpers are shared with
 * AuthTest. mineTab and fromSettings navigate to a screen. pushAuthResult fakes the review push.
 * choosePhoto registers MediaScanner and then answers the camera through takePhoto. answer hands a
 * finished screen's result back to the screen that started it.
 */
package com.zendemex.merchant.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mine.activity.AboutUsActivity;
import com.zendemex.merchant.mine.activity.CarCommentActivity;
import com.zendemex.merchant.mine.activity.ConcernWechatActivity;
import com.zendemex.merchant.mine.activity.HobbyActivity;
import com.zendemex.merchant.mine.activity.LookBigImageActivity;
import com.zendemex.merchant.mine.activity.ModifyPasswordActivity;
import com.zendemex.merchant.mine.activity.PersonalitySignActivity;
import com.zendemex.merchant.mine.activity.ProblemFeedbackActivity;
import com.zendemex.merchant.mine.activity.SettingActivity;
import com.zendemex.merchant.mine.activity.ShopCommentActivity;
import com.zendemex.merchant.mine.activity.ShopInfoActivity;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.mine.bean.CommentInfo;
import com.zendemex.merchant.server.MerchantServer;
import com.zendemex.merchant.widget.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The shop's own pages, from the mine tab.
 */
public class MineTest extends AppTest {

	/** Logs in and shows the mine tab. */
	static MainActivity mineTab() throws Exception {
		return loginOnTab(R.id.radio_mine);
	}

	/** Opens the settings from the mine tab, then the screen of one of its rows. */
	static <T extends Activity> T fromSettings(int row, Class<T> cls) throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.tv_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		click(setting, row);
		return next(setting, cls);
	}

	/** Sends the push of a review result, as the push service does. */
	static void pushAuthResult(String state) {
		// The payload is built by string concatenation, so state is inserted unescaped and must
		// not contain quotes.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"403\",\"state\":\"" + state + "\"}");
	}

	/** Answers the camera the activity opened with a picture written to the file it asked for. */
	static void takePhoto(Activity activity) throws Exception {
		// Consumes the intent the activity started for a result. Its MediaStore.EXTRA_OUTPUT is a
		// file URI whose path receives the picture.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(file);
		// Writes a 40x30 ARGB bitmap as PNG; the quality argument has no effect for PNG.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The result data is null, so the screen must read the picture from the file it named.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** The system's media scanner, which Android asks about a file handed to the camera: the file is its own URI. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers call by turning the path in arg into a file: URI under Intent.EXTRA_STREAM.
			// The other operations return null or 0.
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Picks "拍照" in the photo-source dialog and takes the photo. */
	static void choosePhoto(Activity activity, int row) throws Exception {
		// Registered on every call, before the click that opens the photo-source dialog.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(activity, row);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(list).performItemClick(0);
		takePhoto(activity);
	}

	static Dialog latestDialog(String content) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks that the latest dialog is showing and that its dialog_content text equals content
		// exactly, then returns it so callers can press one of its buttons.
		assertTrue(dialog.isShowing());
		assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		return dialog;
	}

	static void clickInPopup(int id) {
		// Takes the latest popup the application's shadow recorded, finds the id in its content
		// view and clicks it directly.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
	}

	/** Hands the answer of the screen started for a result back to the one that started it. */
	static void answer(Activity from, Activity to) {
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		// The result code and intent are read from the finished screen and delivered against the
		// request the caller started. That request is consumed from from's queue.
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	static String started(Activity from) {
		// getNextStartedActivity consumes the intent, so successive calls read the started screens
		// in order.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mineTabShowsTheShopOpensEachRowAndFollowsTheReviewPush() throws Exception {
		MainActivity main = mineTab();
		assertEquals("王浩", text(main, R.id.tv_name));
		assertEquals(SEEDED_TELEPHONE, text(main, R.id.tv_username));
		assertEquals("已认证", text(main, R.id.tv_auth_status));
		int[] rows = { R.id.nv_header, R.id.tv_salecar, R.id.rl_auth, R.id.rl_my_point, R.id.tv_comment, R.id.tv_aboutus,
				R.id.tv_setting };
		String[] screens = { "mine.activity.ShopInfoActivity", "mine.activity.SaleCarBrandActivity",
				"auth.activity.AuthDetailActivity", "task.activity.TaskRewardActivity", "mine.activity.ShopCommentActivity",
				"mine.activity.AboutUsActivity", "mine.activity.SettingActivity" };
		// rows and screens are parallel arrays: each click must start the class at the same index,
		// under the com.zendemex.merchant package.
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals("com.zendemex.merchant." + screens[i], started(main));
		}

		pushAuthResult("0");
		assertEquals("审核中", text(main, R.id.tv_auth_status));
		// The push also updates the cached shop info, not just the label.
		assertEquals("0", SoftApplication.softApplication.getShopInfo().shopValidate);
	}

	@Test
	public void enlargedPhotoIsTheOnePickedFromTheGallery() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.nv_header);
		ShopInfoActivity info = next(main, ShopInfoActivity.class);
		click(info, R.id.rl_head_photo);
		// Item 1 of the photo-source dialog is the gallery choice.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(1);
		// A 60x40 picture is picked, so the enlarged bitmap's size below shows which picture is
		// displayed.
		pickFromGallery(info, 60, 40);
		click(info, R.id.nwiv_head_photo);
		final ImageView photo = (ImageView) next(info, LookBigImageActivity.class).findViewById(R.id.pv_photo);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Until it has loaded, the view shows a drawable of no bitmap.
				return ((BitmapDrawable) photo.getDrawable()).getBitmap() != null;
			}
		});
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals("60x40", shown.getWidth() + "x" + shown.getHeight());
	}

	@Test
	public void profileEditsAreSavedOnLeaving() throws Exception {
		// driveAge 6 is shown as the 6–10 year band.
		server.find("shops", "shopId", "1").put("driveAge", "6");
		MainActivity main = mineTab();
		click(main, R.id.nv_header);
		ShopInfoActivity info = next(main, ShopInfoActivity.class);
		assertEquals("6年\u201410年", text(info, R.id.tv_year_limit));
		// Nothing changed: leaving asks nothing.
		click(info, R.id.btn_header_back);
		assertTrue(info.isFinishing());

		click(main, R.id.nv_header);
		info = next(main, ShopInfoActivity.class);
		click(info, R.id.rl_nickname);
		Intent nickname = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("王浩", nickname.getStringExtra("content"));
		// The nickname screen is answered directly with a result intent carrying the new nickname,
		// without running that screen.
		shadowOf(info).receiveResult(nickname, Activity.RESULT_OK, new Intent().putExtra("nickname", "王浩然"));
		click(info, R.id.rl_sex);
		clickInPopup(R.id.tv_female);
		click(info, R.id.rl_year_limit);
		clickInPopup(R.id.tv_two_year);
		click(info, R.id.rl_area);
		// The wait ends once the latest popup is showing and contains tv_confirm_area.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return popup.isShowing() && popup.getContentView().findViewById(R.id.tv_confirm_area) != null;
			}
		});
		clickInPopup(R.id.tv_confirm_area);
		// Confirmed without scrolling, the popup gives 北京 东城区.
		assertEquals("北京 东城区", text(info, R.id.tv_area));

		click(info, R.id.rl_hobby);
		HobbyActivity hobby = next(info, HobbyActivity.class);
		assertEquals("自驾游", text(hobby, R.id.et_hobby));
		setText(hobby, R.id.et_hobby, "摄影");
		click(hobby, R.id.tv_right_content);
		// Hobby and signature screens are run for real, and answer hands their results back to the
		// profile.
		answer(info, hobby);
		click(info, R.id.rl_personality_sign);
		PersonalitySignActivity sign = next(info, PersonalitySignActivity.class);
		setText(sign, R.id.et_personality_sign, "诚信为本");
		click(sign, R.id.tv_right_content);
		answer(info, sign);
		choosePhoto(info, R.id.rl_head_photo);
		assertEquals("女", text(info, R.id.tv_sex));
		assertEquals("2年", text(info, R.id.tv_year_limit));
		assertEquals("摄影", text(info, R.id.tv_hobby));

		click(info, R.id.nwiv_head_photo);
		Intent big = shadowOf(info).getNextStartedActivity();
		assertEquals(LookBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The big-image screen receives the new photo as a file: URI in its key extra.
		assertTrue(big.getStringExtra("key").startsWith("file:"));
		// Building LookBigImageActivity with that intent checks that it can set itself up from the
		// local file.
		Robolectric.buildActivity(LookBigImageActivity.class, big).setup();

		click(info, R.id.btn_header_back);
		latestDialog("您已更改个人信息，是否保存?").findViewById(R.id.dialog_button02).performClick();
		waitForToast("个人信息已保存");
		assertTrue(info.isFinishing());
		JSONObject shop = server.find("shops", "shopId", "1");
		// The server stores sex 1 for the female choice and driveAge 2 for the two-year choice.
		assertEquals("王浩然|1|北京 东城区|2|摄影|诚信为本", shop.getString("name") + "|" + shop.getString("sex") + "|"
				+ shop.getString("city") + "|" + shop.getString("driveAge") + "|" + shop.getString("hobby") + "|"
				+ shop.getString("sign"));
		assertTrue(shop.getString("photo").startsWith(server.baseUrl() + "upload/"));
		// After the save, the cached shop info holds the uploaded URL and the new name.
		assertEquals(shop.getString("photo"), SoftApplication.softApplication.getShopInfo().photo);
		assertEquals("王浩然", SoftApplication.softApplication.getShopInfo().name);
	}

	/** Opens the profile from the mine tab. */
	private static ShopInfoActivity profile() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.nv_header);
		return next(main, ShopInfoActivity.class);
	}

	/** Leaves the profile and answers "保存" to the question whether to save. */
	private static void leaveAndSave(ShopInfoActivity info) {
		click(info, R.id.btn_header_back);
		latestDialog("您已更改个人信息，是否保存?").findViewById(R.id.dialog_button02).performClick();
	}

	@Test
	public void aPhotoThatCannotBeReadKeepsTheOneBefore() throws Exception {
		ShopInfoActivity info = profile();
		choosePhoto(info, R.id.rl_head_photo);
		// The camera comes back without a picture: its file is gone.
		click(info, R.id.rl_head_photo);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
		Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
		new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.nwiv_head_photo)).getDrawable()).getBitmap();
		assertFalse(shown.isRecycled());
		// After the good photo the view shows a 30x30 bitmap. The failed capture must leave that
		// bitmap in place, neither recycled nor resized.
		assertEquals("30x30", shown.getWidth() + "x" + shown.getHeight());

		leaveAndSave(info);
		waitForToast("个人信息已保存");
		// The save still uploads the photo taken before the failed capture.
		assertTrue(server.find("shops", "shopId", "1").getString("photo").startsWith(server.baseUrl() + "upload/"));
	}

	@Test
	public void aFailedSaveLeavesThePageOpenForAnotherTry() throws Exception {
		ShopInfoActivity info = profile();
		click(info, R.id.rl_nickname);
		Intent nickname = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(nickname, Activity.RESULT_OK, new Intent().putExtra("nickname", "王浩然"));
		// Stopping the server makes the upload in the save fail.
		server.stop();
		leaveAndSave(info);
		// The progress dialog is taken right after leaving, so the test can check after the
		// failure toast that it was dismissed.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitForToast("上传失败，请稍后再试！");
		assertFalse(progress.isShowing());
		assertFalse(info.isFinishing());
	}

	@Test
	public void areaAndDrivingYearsLeaveTheProfileAsItWas() throws Exception {
		server.find("shops", "shopId", "1").put("driveAge", "6");
		// The city table cannot be read: the province data fails to load.
		File cities = new File(Constants.FILE_PATH_ADDRESS_DB);
		cities.getParentFile().mkdirs();
		// An empty file is created at the address database path; the finally block deletes it
		// again.
		new FileOutputStream(cities).close();
		try {
			ShopInfoActivity info = profile();
			// The area shown before the popup is opened, which confirming must leave unchanged.
			String area = text(info, R.id.tv_area);
			click(info, R.id.rl_area);
			waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
					return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.tv_confirm_area) != null;
				}
			});
			clickInPopup(R.id.tv_confirm_area);
			assertEquals(area, text(info, R.id.tv_area));

			// The same driving years picked again: leaving asks nothing.
			click(info, R.id.rl_year_limit);
			clickInPopup(R.id.tv_six_ten_year);
			assertEquals("6年\u201410年", text(info, R.id.tv_year_limit));
			click(info, R.id.btn_header_back);
			assertTrue(info.isFinishing());
		} finally {
			cities.delete();
		}
	}

	@Test
	public void aCustomersProfileTakesNoChatTapBeforeItHasLoaded() throws Exception {
		mineTab();
		// Going offline before the profile is built means its data cannot load before the chat
		// tap.
		offline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("uId", "101");
		UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		click(profile, R.id.button_chat);
		// The tap starts nothing while the profile has not loaded.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void aFailedDownloadClearsItsNoticeAndSaysSo() throws Exception {
		// Entry 1 of mineVersions is the newest version. Pointing its download at a missing file
		// makes the download fail.
		server.array("mineVersions").getJSONObject(1).put("download", server.baseUrl() + "download/missing.apk");
		SettingActivity setting = downloadTheNewestVersion(mineTab());
		waitForToast("升级失败，请稍后再试！");
		NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		// After the failure the download notification is removed and no installer is started.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertNull(shadowOf(setting).getNextStartedActivity());
	}

	/** Opens the settings from the main screen, asks for the newest version and confirms its download. */
	private SettingActivity downloadTheNewestVersion(MainActivity main) throws Exception {
		click(main, R.id.tv_setting);
		SettingActivity setting = next(main, SettingActivity.class);
		// External storage is reported as mounted before the version check starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(setting, R.id.rl_version_update);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the update dialog, which shows only after the version request returns.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		String content = server.array("mineVersions").getJSONObject(1).getString("content");
		// The dialog text must equal the newest entry's content field, and dialog_button02
		// confirms the download.
		latestDialog(content).findViewById(R.id.dialog_button02).performClick();
		return setting;
	}

	@Test
	public void settingsCheckTheVersionDownloadItAndLogOut() throws Exception {
		MainActivity main = mineTab();
		final SettingActivity setting = downloadTheNewestVersion(main);
		JSONObject newest = server.array("mineVersions").getJSONObject(1);
		NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
		// The running download shows a notification, checked here by its ticker text.
		assertEquals("美美买车", shadowOf(notifications).getNotification(0).tickerText);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peekNextStartedActivity does not consume the intent, so the install intent is
				// still there for getNextStartedActivity below.
				return shadowOf(setting).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		assertEquals("MMShopBuyCar.apk", apk.getName());
		// The saved APK's bytes, read as UTF-8 text, must equal the server's merchant-2.apk file.
		assertEquals(new String(Files.readAllBytes(new File("stubs/server/download/merchant-2.apk").toPath()), "UTF-8"),
				new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The download notification is removed once the install intent is sent.
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// With the newest entry removed from the server list, the next check answers with the
		// toast saying the app is already up to date.
		server.array("mineVersions").remove(newest);
		click(setting, R.id.rl_version_update);
		waitForToast("已是最新版本，不需要更新哟。");

		click(setting, R.id.loginout_button);
		// Logging out clears the stored login, finishes both screens and starts LoginActivity.
		assertFalse(SharedPrefHelper.getInstance().IsLogin());
		assertTrue(main.isFinishing() && setting.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(setting));
	}

	@Test
	public void passwordChecksThenOnlyTheNewPasswordLogsIn() throws Exception {
		ModifyPasswordActivity password = fromSettings(R.id.rl_modify_password, ModifyPasswordActivity.class);
		// Each row holds the old, new and confirm passwords and the toast expected. abc_12 fails
		// the format, abc12 has only 5 characters, abc123 and abc124 differ, and 000000 is the
		// wrong old password. Only the last row succeeds and finishes the screen.
		String[][] steps = { { "", "", "", "请输入旧密码" }, { "123456", "", "", "请输入新密码" },
				{ "123456", "abc_12", "", "新密码格式不正确" }, { "123456", "abc12", "", "新密码不可少于6位" },
				{ "123456", "abc123", "abc124", "两次输入新密码不一致" }, { "000000", "abc123", "abc123", "旧密码错误" },
				{ "123456", "abc123", "abc123", "密码修改成功" } };
		for (String[] step : steps) {
			setText(password, R.id.et_old_password, step[0]);
			setText(password, R.id.et_new_password, step[1]);
			setText(password, R.id.et_confirm_password, step[2]);
			click(password, R.id.tv_right_content);
			waitForToast(step[3]);
			assertEquals(step[3].equals("密码修改成功"), password.isFinishing());
		}
		// The server stores the new password as MerchantServer.md5 of its text.
		assertEquals(MerchantServer.md5("abc123"), server.find("shops", "shopId", "1").getString("password"));

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// After the change the seeded password is refused and abc123 logs in.
		setText(login, R.id.et_username, SEEDED_TELEPHONE);
		setText(login, R.id.et_password, SEEDED_PASSWORD);
		click(login, R.id.tv_login);
		waitForToast("密码错误");
		setText(login, R.id.et_password, "abc123");
		click(login, R.id.tv_login);
		waitForNext(login, MainActivity.class);
	}

	@Test
	public void feedbackMustNotBeEmptyAndIsStored() throws Exception {
		ProblemFeedbackActivity feedback = fromSettings(R.id.rl_problem_feedback, ProblemFeedbackActivity.class);
		// A whitespace-only entry is treated as empty.
		setText(feedback, R.id.et_feedback, "  ");
		click(feedback, R.id.tv_feedback_confirm);
		waitForToast("评价失败，内容为空");
		setText(feedback, R.id.et_feedback, "希望增加夜间模式");
		click(feedback, R.id.tv_feedback_confirm);
		waitForToast("感谢您的反馈");
		assertTrue(feedback.isFinishing());
		JSONObject problem = server.array("mineProblems").getJSONObject(0);
		// The stored problem carries the shop's uId 1, the text and type 1.
		assertEquals("1|希望增加夜间模式|1", problem.getString("uId") + "|" + problem.getString("content") + "|"
				+ problem.getString("type"));
	}

	@Test
	public void aboutUsOpensItsPagesWechatAndTheDialer() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.tv_aboutus);
		AboutUsActivity about = next(main, AboutUsActivity.class);
		// rows, titles and pages are parallel arrays. Each row must open CommonWebviewActivity
		// with its title and page URL, and the served page must contain that title.
		int[] rows = { R.id.tv_sjlc, R.id.tv_gclc, R.id.tv_cjwt, R.id.tv_app, R.id.tv_yhxy };
		String[] titles = { "试驾服务流程", "购车服务流程", "常见问题", "APP介绍", "用户协议" };
		String[] pages = { "testdriveserpro", "buycar", "commonproblem", "appintruduction", "shopagreement" };
		for (int i = 0; i < rows.length; i++) {
			click(about, rows[i]);
			Intent page = shadowOf(about).getNextStartedActivity();
			assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(titles[i], page.getStringExtra("title"));
			assertEquals(server.baseUrl() + pages[i] + ".html", page.getStringExtra("url"));
			// The \A delimiter makes next() return the whole stream as one token.
			Scanner served = new Scanner(new URL(page.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A");
			assertTrue(served.next().contains(titles[i]));
			served.close();
		}
		click(about, R.id.tv_gzwx);
		assertEquals("关注微信号", text(next(about, ConcernWechatActivity.class), R.id.txt_header_title));

		click(about, R.id.ll_phone);
		latestDialog("您是否拨打客服电话？").findViewById(R.id.dialog_button02).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialed number is the displayed phone number with its dashes removed.
		assertEquals("tel:" + text(about, R.id.tv_telphonenumber).replace("-", ""), dial.getData().toString());
	}

	@Test
	public void commentsOnTheShopAndOnACarModelArePaged() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.tv_comment);
		final ShopCommentActivity shop = next(main, ShopCommentActivity.class);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(shop, R.id.tv_score).length() > 0;
			}
		});
		assertEquals("4分", text(shop, R.id.tv_score));
		final XListView list = (XListView) shop.findViewById(R.id.xlistview);
		// The XListView adapter has two rows that are not comments: position 0 and the footer at
		// the last position. 10 therefore means ten comments.
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertEquals("专业细致，感谢", ((CommentInfo) list.getItemAtPosition(1)).content);
		// Clicking the footer content loads the next page, which adds two more comments for 12.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - 2 == 12;
			}
		});

		// CarCommentActivity is started directly with the cartTypeId extra 601, without navigating
		// from the mine tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCommentActivity.class).putExtra("cartTypeId", "601");
		final CarCommentActivity car = Robolectric.buildActivity(CarCommentActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(car, R.id.tv_score).length() > 0;
			}
		});
		assertEquals("车辆评价", text(car, R.id.txt_header_title));
		assertEquals("5分", text(car, R.id.tv_score));
		// This car model has two comments, again counted without the two extra adapter rows.
		assertEquals(2, ((ListView) car.findViewById(R.id.xlistview)).getAdapter().getCount() - 2);
	}
}
