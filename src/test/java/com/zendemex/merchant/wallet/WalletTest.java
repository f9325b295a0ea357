/*
 * Robolectric tests that walk the merchant wallet's screens against the in-memory server held by
 * the base class, checking both what the screens show and what the server records. Every test
 * first calls openWallet, which fills the shared walletController and wallet fields that the other
 * helpers read. Screens are chained with open and typeInto: each clicks or types, then waits for
 * the activity the current screen starts. setPayPassword writes the MD5 of a password straight
 * into the shop's wallet record. Because of that, the wallet is paused and resumed whenever its
 * display must catch up with a server change.
 */
package com.zendemex.merchant.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.server.MerchantServer;
import com.zendemex.merchant.wallet.activity.AddCardFirstActivity;
import com.zendemex.merchant.wallet.activity.AddCardSecondActivity;
import com.zendemex.merchant.wallet.activity.BillActivity;
import com.zendemex.merchant.wallet.activity.BillDetailActivity;
import com.zendemex.merchant.wallet.activity.CashActivity;
import com.zendemex.merchant.wallet.activity.CashSuccessActivity;
import com.zendemex.merchant.wallet.activity.FindConfirmPWDActivity;
import com.zendemex.merchant.wallet.activity.FindNewPWDActivtiy;
import com.zendemex.merchant.wallet.activity.FindPayPWDActivity;
import com.zendemex.merchant.wallet.activity.FindPayPWDWithCardActivity;
import com.zendemex.merchant.wallet.activity.InputPWDActivity;
import com.zendemex.merchant.wallet.activity.MyCardActivity;
import com.zendemex.merchant.wallet.activity.PayManagerActivity;
import com.zendemex.merchant.wallet.activity.ResetNewPWDActivity;
import com.zendemex.merchant.wallet.activity.ResetPWDActivity;
import com.zendemex.merchant.wallet.activity.ResetPWDConfirmActivity;
import com.zendemex.merchant.wallet.activity.SetPWDActivity;
import com.zendemex.merchant.wallet.activity.SetPWDConfirmActivity;
import com.zendemex.merchant.wallet.activity.SetPWDVerifyTelActivity;
import com.zendemex.merchant.wallet.activity.VerifyTelActivity;
import com.zendemex.merchant.wallet.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The wallet, started by its intent (the home button only says "钱包即将开通"). The seed gives the
 * shop 8650.00, one card (中国银行, 尾号5678), twelve withdrawals and no pay password yet.
 */
public class WalletTest extends AppTest {

	/**
	 * Set by openWallet and kept so tests can pause and resume the wallet, which makes it show the
	 * server's current state again.
	 */
	private ActivityController<WalletActivity> walletController;
	private WalletActivity wallet;

	@Test
	public void walletShowsBalanceAndPayPasswordState() throws Exception {
		openWallet();
		assertEquals("8650.00", text(wallet, R.id.tv_money));
		assertEquals("未设置", text(wallet, R.id.tv_pay_status));

		// payManager stores a password on the server and waits until the refreshed wallet shows it
		// as set.
		payManager("246810");
	}

	@Test
	public void setPayPasswordTheFirstTime() throws Exception {
		openWallet();
		SetPWDVerifyTelActivity verify = open(wallet, R.id.ll_pay_manager, SetPWDVerifyTelActivity.class);
		assertTrue(text(verify, R.id.tv_tip).contains("138****0000"));
		// Pay-password codes are issued under "trade:" plus the seeded telephone; requestCode
		// waits for that code and types it in.
		requestCode(verify, "trade:" + SEEDED_TELEPHONE);
		SetPWDActivity set = open(verify, R.id.bt_next, SetPWDActivity.class);
		// confirm first types a different password to get the mismatch toast, then repeats the
		// right one.
		SetPWDConfirmActivity confirm = typeInto(set, "135790", SetPWDConfirmActivity.class);
		confirm(confirm, "135790", "设置成功");
		// The server keeps the MD5 of the password, never the digits, so the check hashes the same
		// six digits.
		assertEquals(MerchantServer.md5("135790"), walletState().getString("tradepassword"));

		// Pausing and resuming the wallet lets it refresh; only then can the status read 已设置.
		walletController.pause().resume();
		waitForText(wallet, R.id.tv_pay_status, "已设置");
	}

	@Test
	public void addBankCard() throws Exception {
		openWallet();
		MyCardActivity cards = open(wallet, R.id.my_card, MyCardActivity.class);
		// The seed has one card, so the list starts with one row.
		assertEquals(1, waitForRows((ListView) cards.findViewById(R.id.listview)));
		AddCardFirstActivity first = open(cards, R.id.tv_add_card, AddCardFirstActivity.class);
		// With both fields empty the name is refused first, then the number; the checks follow the
		// field order.
		nextRefused(first, "请输入持卡人姓名");
		setText(first, R.id.et_name, "王浩");
		nextRefused(first, "请输入银行卡号");
		// A number of no known bank is refused, and stays refused on "下一步".
		setText(first, R.id.et_number, "6200000000000000");
		AddCardSecondActivity unknown = open(first, R.id.bt_next, AddCardSecondActivity.class);
		waitForToast("无法识别该银行卡，请核对卡号");
		setText(unknown, R.id.et_phone, "13912345678");
		ShadowToast.reset();
		click(unknown, R.id.bt_next);
		waitForToast("无法识别该银行卡，请核对卡号");
		// The refused second click starts no screen.
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// The first screen stays open under the second, so its number can be changed and "下一步"
		// pressed again.
		setText(first, R.id.et_number, "6222020200098765432");
		AddCardSecondActivity second = open(first, R.id.bt_next, AddCardSecondActivity.class);
		// Bank name and card type are recognized from the number.
		waitForText(second, R.id.et_type, "中国工商银行　　储蓄卡");
		nextRefused(second, "请填写银行预留的手机号");
		// Ten digits fail the format check; the eleven-digit number then passes.
		setText(second, R.id.et_phone, "1391234567");
		nextRefused(second, "手机号码格式不正确");
		setText(second, R.id.et_phone, "13912345678");
		VerifyTelActivity verify = open(second, R.id.bt_next, VerifyTelActivity.class);
		assertTrue(text(verify, R.id.tv_tip).contains("139****5678"));
		// Card verification uses a code keyed "card:" plus the reserved phone, not the shop's
		// telephone.
		requestCode(verify, "card:13912345678");
		click(verify, R.id.bt_next);
		waitForToast("添加成功");
		// On success all three add-card screens finish together.
		assertTrue(first.isFinishing() && second.isFinishing() && verify.isFinishing());
		JSONObject card = server.find("bankCards", "cardNo", "6222020200098765432");
		// The new card belongs to shop 1 and carries the bank recognized from its number.
		assertEquals("1", card.getString("shopId"));
		assertEquals("中国工商银行", card.getString("bankname"));

		// A fresh card list shows the seeded card plus the new one: 2 rows.
		cards = open(wallet, R.id.my_card, MyCardActivity.class);
		assertEquals(2, waitForRows((ListView) cards.findViewById(R.id.listview)));
	}

	@Test
	public void withdrawToACard() throws Exception {
		openWallet();
		// The password goes straight to the server; the withdrawal flow checks it there.
		setPayPassword("246810");
		InputPWDActivity input = withdraw("100", "246810");
		CashSuccessActivity success = waitForNext(input, CashSuccessActivity.class);
		assertEquals("￥100", text(success, R.id.tv_money));
		assertEquals("中国银行(尾号5678)", text(success, R.id.tv_cardinfo));
		// 8650.00 - 100 = 8550.00, stored with two decimals.
		assertEquals("8550.00", walletState().getString("money"));
		// Twelve seeded withdrawals fill indices 0 to 11, so the new one sits at index 12.
		JSONObject bill = (JSONObject) server.array("withdrawals").get(12);
		assertEquals("100.00", bill.getString("money"));
		assertEquals("6216610200012345678", bill.getString("cardNo"));

		click(success, R.id.bt_finish);
		walletController.pause().resume();
		// Once the success screen is closed and the wallet refreshed, it shows the reduced
		// balance.
		waitForText(wallet, R.id.tv_money, "8550.00");
	}

	@Test
	public void withdrawalIsRefusedWithAWrongPasswordOrAboveTheBalance() throws Exception {
		openWallet();
		setPayPassword("246810");
		InputPWDActivity input = withdraw("100", "111111");
		waitForToast("支付密码错误");
		// 8650.01 is one cent above the seeded balance.
		input = withdraw("8650.01", "246810");
		waitForToast("余额不足");
		// Neither attempt reaches the success screen, and balance and withdrawal count stay as
		// seeded.
		assertNull(shadowOf(input).getNextStartedActivity());
		assertEquals("8650.00", walletState().getString("money"));
		assertEquals(12, server.array("withdrawals").size());
	}

	@Test
	public void billsArePagedAndShowTheirDetail() throws Exception {
		openWallet();
		BillActivity bills = open(wallet, R.id.tv_bill, BillActivity.class);
		final ListView list = (ListView) bills.findViewById(R.id.listview);
		// The first page holds ten of the twelve seeded withdrawals.
		assertEquals(10, waitForRows(list));
		// A load-more that gets no answer asks again for the same page.
		View footer = failLoadMoreThenRestartServer(list);
		// The footer of a full page loads the next one.
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// The rest arrive after the server answers, so the test polls until 10 + 2 = 12 rows.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) == 12;
			}
		});

		shadowOf(list).performItemClick(1);
		BillDetailActivity detail = next(bills, BillDetailActivity.class);
		// The detail screen shows the amount, time and order number of the clicked withdrawal.
		assertEquals("700.00", text(detail, R.id.tv_bill_money));
		assertEquals("2026-11-12 10:21:00", text(detail, R.id.tv_time));
		assertEquals("TX2026111210210012", text(detail, R.id.tv_order_number));
	}

	@Test
	public void changePayPassword() throws Exception {
		openWallet();
		PayManagerActivity manager = payManager("246810");
		ResetPWDActivity old = open(manager, R.id.tv_reset_pay_pwd, ResetPWDActivity.class);
		// A wrong old password is refused with a toast while the screen stays; the right one then
		// opens the new-password screen.
		setText(old, R.id.password_text, "111111");
		waitForToast("支付密码错误");
		ResetNewPWDActivity fresh = typeInto(old, "246810", ResetNewPWDActivity.class);
		ResetPWDConfirmActivity confirm = typeInto(fresh, "135790", ResetPWDConfirmActivity.class);
		confirm(confirm, "135790", "修改成功");
		assertTrue(old.isFinishing() && fresh.isFinishing() && confirm.isFinishing());

		// A withdrawal accepted with the new password shows the change reached the server.
		waitForNext(withdraw("100", "135790"), CashSuccessActivity.class);
	}

	@Test
	public void findForgottenPayPassword() throws Exception {
		openWallet();
		PayManagerActivity manager = payManager("246810");
		FindPayPWDActivity find = open(manager, R.id.tv_forget_pay_pwd, FindPayPWDActivity.class);
		FindPayPWDWithCardActivity withCard = open(find, R.id.tv_temp, FindPayPWDWithCardActivity.class);
		VerifyTelActivity verify = open(withCard, R.id.bt_next, VerifyTelActivity.class);
		assertTrue(text(verify, R.id.tv_tip).contains("138****0000"));
		// The code is checked before the new password is asked for.
		nextRefused(verify, "请填写验证码");
		// An empty code and then a wrong one are both refused before any new-password screen
		// starts.
		setText(verify, R.id.et_code, "000000");
		click(verify, R.id.bt_next);
		waitForToast("验证码错误");
		assertNull(shadowOf(verify).getNextStartedActivity());
		requestCode(verify, "trade:" + SEEDED_TELEPHONE);
		FindNewPWDActivtiy fresh = open(verify, R.id.bt_next, FindNewPWDActivtiy.class);
		FindConfirmPWDActivity confirm = typeInto(fresh, "975310", FindConfirmPWDActivity.class);
		confirm(confirm, "975310", "修改成功");
		assertTrue(fresh.isFinishing() && confirm.isFinishing());
		assertEquals(MerchantServer.md5("975310"), walletState().getString("tradepassword"));

		// Withdrawing with the found password proves it replaced the old one.
		waitForNext(withdraw("100", "975310"), CashSuccessActivity.class);
	}

	/** Logs in and opens the wallet; waits until its info is shown. */
	private void openWallet() throws Exception {
		login();
		// setup() takes the activity through create, start and resume.
		walletController = Robolectric.buildActivity(WalletActivity.class).setup();
		wallet = walletController.get();
		// Waiting for the unset status means any setPayPassword call must come after openWallet,
		// or the wait would not match.
		waitForText(wallet, R.id.tv_pay_status, "未设置");
	}

	/** From the wallet: pick the seeded card, enter the amount and the pay password. */
	private InputPWDActivity withdraw(String money, String password) throws Exception {
		CashActivity cash = open(wallet, R.id.bt_tocash, CashActivity.class);
		// With no card chosen, "下一步" starts nothing.
		click(cash, R.id.bt_next);
		assertNull(shadowOf(cash).getNextStartedActivity());
		click(cash, R.id.ll_nocard);
		// The card list is started for a result; the test builds it from that same intent and
		// hands its result back by hand.
		Intent pick = shadowOf(cash).getNextStartedActivity();
		MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class, pick).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.listview);
		waitForRows(list);
		// Row 0 is the seeded card; choosing it finishes the list with a result intent.
		shadowOf(list).performItemClick(0);
		assertTrue(cards.isFinishing());
		shadowOf(cash).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
		assertEquals("中国银行(尾号5678)", text(cash, R.id.tv_cardname));
		// A card is now chosen, so the refusal is for the missing amount.
		nextRefused(cash, "请输入提现金额");
		setText(cash, R.id.et_money, money);
		InputPWDActivity input = open(cash, R.id.bt_next, InputPWDActivity.class);
		// Typing the six digits submits; the caller checks the outcome by toast or next screen.
		setText(input, R.id.password_text, password);
		return input;
	}

	/** Sets the pay password on the server, refreshes the wallet and opens 支付管理. */
	private PayManagerActivity payManager(String password) throws Exception {
		setPayPassword(password);
		walletController.pause().resume();
		waitForText(wallet, R.id.tv_pay_status, "已设置");
		return open(wallet, R.id.ll_pay_manager, PayManagerActivity.class);
	}

	/** On a confirm screen: another password is refused, the same one is stored. */
	private static void confirm(Activity confirm, String password, String done) throws Exception {
		// A mismatch is tried first so the confirm screen is still open for the matching entry.
		setText(confirm, R.id.password_text, "000000");
		waitForToast("密码不一致");
		setText(confirm, R.id.password_text, password);
		waitForToast(done);
	}

	/** "下一步" is refused with the toast. */
	private static void nextRefused(Activity activity, String toast) {
		click(activity, R.id.bt_next);
		// The toast is read right after the click, so this fits only refusals shown at once,
		// before any server call.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private JSONObject walletState() {
		// The wallet record of shop 1, the shop the seed and the tests use.
		return server.find("wallets", "shopId", "1");
	}

	private void setPayPassword(String password) {
		walletState().put("tradepassword", MerchantServer.md5(password));
	}

	/** Clicks "获取验证码", waits for the code the server issued under the key and enters it. */
	private void requestCode(final Activity verify, final String key) throws Exception {
		// The code shows up both on the server and in a toast; waiting for both makes sure the
		// screen has received the code before it is typed.
		click(verify, R.id.tv_identifying_code);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.codeFor(key) != null && ShadowToast.getTextOfLatestToast() != null
						&& ShadowToast.getTextOfLatestToast().endsWith(server.codeFor(key));
			}
		});
		setText(verify, R.id.et_code, server.codeFor(key));
	}

	/** Types six digits into the screen's password box and opens the screen that starts. */
	private <T extends Activity> T typeInto(final Activity from, String password, Class<T> cls) throws Exception {
		// The password screens have no button: six digits alone move on.
		setText(from, R.id.password_text, password);
		return waitForNext(from, cls);
	}

	/** Clicks the view and opens the screen it starts (at once or after the server's answer). */
	private <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
		// waitForNext also covers screens started only after a server answer.
		click(from, id);
		return waitForNext(from, cls);
	}

	/** Waits for the list's first rows (header and footer not counted) and returns their number. */
	private static int waitForRows(final ListView list) throws Exception {
		// Returns as soon as any row is present, so a later page is not counted.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list) > 0;
			}
		});
		return rows(list);
	}

	private static int rows(ListView list) {
		// A list with header or footer wraps its adapter; the wrapped count leaves them out. A
		// missing adapter counts as 0.
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}
		return list.getAdapter() == null ? 0 : list.getCount();
	}
}
