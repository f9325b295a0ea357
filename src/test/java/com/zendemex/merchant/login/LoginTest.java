/*
 * Drives the login, register, password reset and agreement screens, plus later starts from the
 * welcome screen, by typing into views and tapping them. Results are checked through toasts, the
 * screens started, the saved preferences, and the records of the MerchantServer that AppTest
 * starts fresh for each test. Most waits poll the main looper while replies arrive on other
 * threads. The helpers at the end open screens, wait for issued codes, and repeat the login steps.
 */
package com.zendemex.merchant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.easemob.chat.EMChatManager;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.activity.RightSwipeActivity;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.login.activity.ForgetPasswordActivity;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.login.activity.PerfectInformationActivity;
import com.zendemex.merchant.login.activity.RegisterActivity;
import com.zendemex.merchant.login.activity.WelcomeActivity;
import com.zendemex.merchant.login.bean.RegisterInfo;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.server.MerchantServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

public class LoginTest extends AppTest {

	@Test
	public void seededShopLogsIn() throws Exception {
		MainActivity main = login();
		assertTrue(SharedPrefHelper.getInstance().IsLogin());
		assertEquals(SEEDED_TELEPHONE, SharedPrefHelper.getInstance().getPhoneNumber());
		// The password is kept as the MD5 that the login sends, not as typed.
		assertEquals(MerchantServer.md5(SEEDED_PASSWORD), SharedPrefHelper.getInstance().getPassword());
		// This chat user equals the shopId that the unfinished-profile test reads for the seeded
		// shop.
		assertEquals("1", EMChatManager.getInstance().getCurrentUser());
		assertEquals("王浩", new ShopInfoDao(main).find().name);
		assertEquals("空中4S店", text(main, R.id.txt_header_title));
		assertNotNull(main.findViewById(R.id.rl_bjd));
		assertNotNull(main.findViewById(R.id.bt_wallet));
	}

	@Test
	public void loginChecksInOrderAndWrongPassword() throws Exception {
		// One screen is reused, with both fields overwritten on each try; the toasts follow the
		// checks in order: empty phone, bad format, empty password, under 6 characters, then the
		// server's wrong-password reply.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tryLogin(login, "", "", "手机号码不能为空");
		tryLogin(login, "1380000", "", "手机号码格式不正确");
		tryLogin(login, SEEDED_TELEPHONE, "", "密码不能为空");
		tryLogin(login, SEEDED_TELEPHONE, "12345", "密码不能小于6位");
		tryLogin(login, SEEDED_TELEPHONE, "654321", "密码错误");
		assertFalse(SharedPrefHelper.getInstance().IsLogin());
	}

	@Test
	public void shopWithUnfinishedProfileGoesOnToCompleteIt() throws Exception {
		PerfectInformationActivity perfect = loginWithUnfinishedProfile(server);
		RegisterInfo info = (RegisterInfo) perfect.getIntent().getSerializableExtra("perfectInformation");
		assertEquals("1", info.shopId);
		assertEquals("-1", info.isnormal);
		assertEquals(SEEDED_TELEPHONE, perfect.getIntent().getStringExtra("username"));
		// The password is passed on as typed, unlike the hashed one that a completed login stores.
		assertEquals(SEEDED_PASSWORD, perfect.getIntent().getStringExtra("password"));
		assertEquals("完善资料", text(perfect, R.id.txt_header_title));
	}

	@Test
	public void newShopRegistersWithCodeAndGoesOnToItsProfile() throws Exception {
		final RegisterActivity register = openRegister();
		setText(register, R.id.et_username, "13900000001");
		click(register, R.id.tv_identifying_code);
		// Waits for the server to issue a code before checking the countdown.
		String code = issuedCode("13900000001");
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(register, R.id.tv_identifying_code).equals("(60s)");
			}
		});
		// During the countdown the code button cannot be tapped.
		assertFalse(register.findViewById(R.id.tv_identifying_code).isClickable());

		setText(register, R.id.et_identifying_code, code);
		setText(register, R.id.et_password, "abc123");
		click(register, R.id.tv_register);
		PerfectInformationActivity perfect = waitForNext(register, PerfectInformationActivity.class);
		assertEquals("13900000001", perfect.getIntent().getStringExtra("username"));
		// The server stores the new shop with an unfinished profile and the hashed password, and
		// its shopId is the one passed on.
		com.alibaba.fastjson.JSONObject shop = server.find("shops", "telephone", "13900000001");
		assertEquals("-1", shop.getString("isnormal"));
		assertEquals(MerchantServer.md5("abc123"), shop.getString("password"));
		assertEquals(shop.getString("shopId"),
				((RegisterInfo) perfect.getIntent().getSerializableExtra("perfectInformation")).shopId);
	}

	@Test
	public void registerRefusesTakenTelephoneAndWrongCode() throws Exception {
		RegisterActivity register = openRegister();
		setText(register, R.id.et_username, SEEDED_TELEPHONE);
		setText(register, R.id.et_identifying_code, "123456");
		setText(register, R.id.et_password, "abc123");
		// A taken number is refused even with an arbitrary code.
		click(register, R.id.tv_register);
		waitForToast("该手机号已注册");

		setText(register, R.id.et_username, "13900000002");
		click(register, R.id.tv_identifying_code);
		// Chooses a code that differs from the issued one in every case: 111111 if 000000 was
		// issued, otherwise 000000.
		setText(register, R.id.et_identifying_code, issuedCode("13900000002").equals("000000") ? "111111" : "000000");
		click(register, R.id.tv_register);
		waitForToast("验证码错误");
		// A wrong code leaves no record behind and opens no screen.
		assertEquals(null, server.find("shops", "telephone", "13900000002"));
		assertEquals(null, shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReplacedWithCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget_password);
		// No wait is needed, because the tap starts the screen at once.
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		assertEquals("忘记密码", text(forget, R.id.txt_header_title));
		setText(forget, R.id.et_username, SEEDED_TELEPHONE);
		click(forget, R.id.tv_identifying_code);
		setText(forget, R.id.et_identifying_code, issuedCode(SEEDED_TELEPHONE));
		setText(forget, R.id.et_password, "newpwd1");
		setText(forget, R.id.et_confirm_password, "newpwd2");
		click(forget, R.id.tv_confirm);
		// A mismatched confirmation is refused with this toast, and the screen stays open.
		waitForToast("两次输入的密码不一直");
		setText(forget, R.id.et_confirm_password, "newpwd1");
		click(forget, R.id.tv_confirm);
		waitForToast("密码已重置，请重新登录");
		// The reset finishes the screen, and the server now holds the new hash.
		assertTrue(forget.isFinishing());
		assertEquals(MerchantServer.md5("newpwd1"), server.find("shops", "telephone", SEEDED_TELEPHONE).getString("password"));

		tryLogin(login, SEEDED_TELEPHONE, SEEDED_PASSWORD, "密码错误");
		// With a null toast nothing is awaited here; the wait for the main screen follows.
		tryLogin(login, SEEDED_TELEPHONE, "newpwd1", null);
		waitForNext(login, MainActivity.class);
	}

	@Test
	public void userAgreementShowsTheServersPage() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.user_agreement);
		// The same agreement page opens from both the login and the register screen.
		assertAgreement(next(login, CommonWebviewActivity.class));
		RegisterActivity register = openRegister();
		click(register, R.id.user_agreement);
		assertAgreement(next(register, CommonWebviewActivity.class));
	}

	@Test
	public void laterStartLogsInAgainUntilThePasswordChanges() throws Exception {
		login();
		// Marks the first start as done, so the welcome screen takes the later-start path.
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_WELCOME", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		final WelcomeActivity welcome = startWelcome();
		waitForNext(welcome, MainActivity.class);
		// A password saved as typed by an earlier version still logs in.
		RuntimeEnvironment.getApplication().getSharedPreferences("APPLICATION_SP", Context.MODE_PRIVATE).edit()
				.clear().putBoolean("ISLOGIN", true).putString("phoneNumber", SEEDED_TELEPHONE)
				.putString("password", SEEDED_PASSWORD).commit();
		waitForNext(startWelcome(), MainActivity.class);
		assertEquals(MerchantServer.md5(SEEDED_PASSWORD), SharedPrefHelper.getInstance().getPassword());

		// The server's password is changed without the app knowing, so the next start's relogin
		// fails: it shows a toast, opens login, and clears both the login flag and the chat user.
		server.find("shops", "telephone", SEEDED_TELEPHONE).put("password", MerchantServer.md5("changed1"));
		final WelcomeActivity again = startWelcome();
		waitForToast("登陆过期，请重新登陆。");
		next(again, LoginActivity.class);
		assertFalse(SharedPrefHelper.getInstance().IsLogin());
		assertEquals(null, EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void laterStartWithoutAnAnswerOrOfflineStillOpensTheMainScreen() throws Exception {
		login();
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_WELCOME", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		// With no server answering, a logged-in later start still reaches the main screen.
		server.stop();
		waitForNext(startWelcome(), MainActivity.class);
		offline();
		WelcomeActivity welcome = startWelcome();
		// Offline, the start shows the network toast and still opens the main screen, keeping the
		// login.
		waitForToast(welcome.getString(R.string.network_is_not_available));
		next(welcome, MainActivity.class);
		assertTrue(SharedPrefHelper.getInstance().IsLogin());
	}

	@Test
	public void aRightDragPastAThirdIsInterceptedOnce() {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// An array, so that the anonymous listener can count.
		final int[] intercepted = { 0 };
		forget.setFinishInterceptListener(new RightSwipeActivity.onFinishInterceptListener() {
			@Override
			public void onFinishIntercept() {
				intercepted[0]++;
			}
		});
		int width = forget.getResources().getDisplayMetrics().widthPixels;
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
		// The first move already reaches half the width; the second move and the release at two
		// thirds must not add a second call.
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_MOVE, width / 2, 100, 0));
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_MOVE, width * 2 / 3, 100, 0));
		forget.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, width * 2 / 3, 100, 0));
		assertEquals(1, intercepted[0]);
		assertFalse(forget.isFinishing());
	}

	/** Marks the seeded shop's profile as not completed and logs it in: the profile screen opens. */
	static PerfectInformationActivity loginWithUnfinishedProfile(MerchantServer server) throws Exception {
		// The found record is changed in place on the server, so the next login reports an
		// unfinished profile.
		server.find("shops", "telephone", SEEDED_TELEPHONE).put("isnormal", "-1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tryLogin(login, SEEDED_TELEPHONE, SEEDED_PASSWORD, null);
		return waitForNext(login, PerfectInformationActivity.class);
	}

	private static WelcomeActivity startWelcome() throws Exception {
		// Cleared so that screens from earlier starts in the same test are not kept.
		SoftApplication.unDestroyActivityList.clear();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Runs delayed work of up to 2 seconds; the sleep then lets a background reply arrive
		// before callers wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(300);
		return welcome;
	}

	/** Waits for the code the server sends to the telephone (as an SMS) and its toast; returns it. */
	private String issuedCode(final String telephone) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// codeFor stays null until the server has issued a code for that number.
				return server.codeFor(telephone) != null;
			}
		});
		// The toast quotes the issued code after the number, so the full text can be matched.
		waitForToast("验证码已发送至" + telephone + "：" + server.codeFor(telephone));
		return server.codeFor(telephone);
	}

	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_right_content);
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals("注册", text(register, R.id.txt_header_title));
		return register;
	}

	private void assertAgreement(CommonWebviewActivity page) throws Exception {
		assertEquals("用户协议", text(page, R.id.txt_header_title));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "shopagreement.html", url);
		// Fetches the page over HTTP, so the URL must be served by the running server.
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	/** Types the phone and password and taps 登录; waits for the toast when one is given. */
	private static void tryLogin(LoginActivity login, String phone, String password, String toast) throws Exception {
		setText(login, R.id.et_username, phone);
		setText(login, R.id.et_password, password);
		click(login, R.id.tv_login);
		// With a null toast the caller waits for the next screen instead.
		if (toast != null) {
			waitForToast(toast);
		}
	}
}
