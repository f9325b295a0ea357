/*
 * Robolectric tests of the inquiry hub. Its two tabs are paged pull-to-refresh lists: inquiries
 * not yet quoted and offers already quoted. The tests also cover the quote form with its checks,
 * the offer detail with its star rating, and the links to a customer's profile and chat. Each test
 * logs in through openInquiries and reaches a tab's list through list(), which waits for the
 * expected row count; pull, loadMore, rowIs and waitForRows then drive and poll that list. The
 * tests edit the fake server's "inquiries" and "offers" arrays directly to act as customers or as
 * the shop, and then expect the screens to show those edits. Data-row indexes skip the pull header
 * at adapter position 0 and the load-more footer at the last position.
 */
package com.zendemex.merchant.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.quotation.activity.QuotateActivity;
import com.zendemex.merchant.quotation.activity.QuotationActivity;
import com.zendemex.merchant.quotation.activity.QuotationDetailActivity;
import com.zendemex.merchant.quotation.fragment.QuotationNoFragment;
import com.zendemex.merchant.quotation.fragment.QuotationYesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import easemob.chatui.activity.ChatActivity;
import easemob.chatui.db.UserDao;

public class QuotationTest extends AppTest {

	@Test
	public void inquiryTabsPageRefreshAndLightTheDotOnPush() throws Exception {
		QuotationActivity quotation = openInquiries();
		// The not-quoted tab starts with a first page of ten inquiries.
		ListView no = list(quotation, QuotationNoFragment.class, 10);
		assertEquals("李明", rowText(no, 0, R.id.tv_user_name));
		assertEquals("询价时间：2026-12-15 13:24:00", rowText(no, 0, R.id.tv_quotate_time));

		// load more: the 11th inquiry not yet quoted
		View footer = no.getAdapter().getView(no.getAdapter().getCount() - 1, null, no);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		// Eleven rows means the first page plus the one inquiry left for the second page.
		waitForRows(no, 11);

		// a customer asks again; pull to refresh shows page 1 with it on top
		JSONObject asked = (JSONObject) server.find("inquiries", "carpriceId", "303").clone();
		asked.put("carpriceId", "399");
		asked.put("createTime", "2026-12-17 10:00:00");
		server.array("inquiries").add(asked);
		pull(no);
		waitUntil(rowIs(no, 0, R.id.tv_quotate_time, "询价时间：2026-12-17 10:00:00"));
		// A refresh shows page 1 only: ten data rows (count minus header and footer), even though
		// more inquiries now exist.
		assertEquals(10, no.getAdapter().getCount() - 2);

		click(quotation, R.id.rb_yes);
		ListView yes = list(quotation, QuotationYesFragment.class, 2);
		assertEquals("19.2万元", rowText(yes, 0, R.id.tv_money));
		assertEquals("14.5万元", rowText(yes, 1, R.id.tv_money));
		// This edit changes only the server's copy; the row shows 14.3 only after the pull refresh
		// reloads the quoted tab.
		server.find("offers", "carpriceId", "301").put("bareCar", "14.3");
		pull(yes);
		waitUntil(rowIs(yes, 1, R.id.tv_money, "14.3万元"));

		// push 301 (a new inquiry) while the quoted tab is shown lights the dot
		View dot = quotation.findViewById(R.id.iv_no_count);
		assertEquals(View.GONE, dot.getVisibility());
		// Push opt 301 names the new inquiry 399. While the quoted tab is in front, it lights the
		// dot on the not-quoted tab and sets the stored flag; switching to that tab clears the
		// dot.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"301\",\"carpriceId\":\"399\"}");
		waitUntil(visible(dot));
		assertTrue(SharedPrefHelper.getInstance().getBJHJ());
		click(quotation, R.id.rb_no);
		assertEquals(View.GONE, dot.getVisibility());
	}

	@Test
	public void quoteIsCheckedSentAndThenListedAsQuoted() throws Exception {
		// the screen reads today from the framework's clock, which a test starts in 1970
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		QuotationActivity quotation = openInquiries();
		ListView no = list(quotation, QuotationNoFragment.class, 10);
		row(no, 0).findViewById(R.id.iv_imageview).performClick();
		QuotateActivity quote = next(quotation, QuotateActivity.class);
		assertEquals("大众/一汽-大众", text(quote, R.id.tv_car_name));
		assertEquals("指导价：15.98万元", text(quote, R.id.tv_carguide_price));
		assertEquals("一月内购车", text(quote, R.id.tv_buy_time_text));
		assertEquals("新车全款", text(quote, R.id.tv_buy_type_text));
		// The screen's default validity day is expected to match today in this yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		assertEquals(today, text(quote, R.id.tv_use_time));

		// The quote field is checked first, so submitting the empty form gives the quote toast.
		click(quote, R.id.button_submit);
		waitForToast("请填写报价");
		// The field keeps two decimals: typing 13.456 leaves 13.45, and the tip appears.
		setText(quote, R.id.et_edittext01, "13.456");
		assertEquals("13.45", text(quote, R.id.et_edittext01));
		assertEquals(View.VISIBLE, quote.findViewById(R.id.tv_tip).getVisibility());
		// With a price set, emptying the date makes the date check the next one to refuse.
		setText(quote, R.id.tv_use_time, "");
		click(quote, R.id.button_submit);
		waitForToast("请设置有效时间");

		// Yesterday is refused with a toast naming today as the earliest day, and the field is
		// cleared. Adding 8 days then moves from yesterday to seven days after today, which is
		// accepted.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(quote, day);
		waitForToast("设置的有效时间必须是" + today + "或" + today + "以后的时间");
		assertEquals("", text(quote, R.id.tv_use_time));
		day.add(Calendar.DAY_OF_MONTH, 8);
		pickDate(quote, day);
		String validUntil = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertEquals(validUntil, text(quote, R.id.tv_use_time));

		setText(quote, R.id.et_edittext03, "送贴膜");
		((RatingBar) quote.findViewById(R.id.rating_bars)).setRating(4);
		click(quote, R.id.button_submit);
		waitForToast("报价成功");
		assertTrue(quote.isFinishing());
		// The submitted offer is stored on inquiry 313 with the price, date, stars and note
		// exactly as entered.
		JSONObject offer = server.find("offers", "carpriceId", "313");
		assertEquals("13.45", offer.getString("bareCar"));
		assertEquals(validUntil, offer.getString("useTime"));
		assertEquals("4", offer.getString("star"));
		assertEquals("送贴膜", offer.getString("content"));

		click(quotation, R.id.rb_yes);
		// The quoted tab now holds three offers: the two seeded ones plus the new one, which is
		// shown first.
		ListView yes = list(quotation, QuotationYesFragment.class, 3);
		assertEquals("13.45万元", rowText(yes, 0, R.id.tv_money));
		assertEquals(4f, ((RatingBar) row(yes, 0).findViewById(R.id.rating_bars)).getRating(), 0);
	}

	@Test
	public void detailShowsTheOfferAndStoresTheStars() throws Exception {
		QuotationActivity quotation = openInquiries();
		click(quotation, R.id.rb_yes);
		ListView yes = list(quotation, QuotationYesFragment.class, 2);
		row(yes, 0).findViewById(R.id.tv_detail).performClick();
		QuotationDetailActivity detail = next(quotation, QuotationDetailActivity.class);
		assertEquals("报价详情", text(detail, R.id.txt_header_title));
		assertEquals("19.2万元", text(detail, R.id.tv_quotation));
		assertEquals("2026-12-25", text(detail, R.id.tv_use_time));
		assertEquals("本月提车优惠5000元", text(detail, R.id.tv_say));
		assertEquals("雅致灰", text(detail, R.id.tv_outcolor));

		((RatingBar) detail.findViewById(R.id.rating_bars)).setRating(3.5f);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "3.5".equals(offerOfShop("302").getString("star"));
			}
		});
	}

	@Test
	public void rowsOpenTheCustomersProfileAndChat() throws Exception {
		QuotationActivity quotation = openInquiries();
		ListView no = list(quotation, QuotationNoFragment.class, 10);
		// The avatar on not-quoted row 1 opens the customer's profile, with the customer's id
		// passed in uId.
		row(no, 1).findViewById(R.id.nwiv_image).performClick();
		assertStarted(quotation, UserInfoActivity.class, "uId", "106");

		click(quotation, R.id.rb_yes);
		ListView yes = list(quotation, QuotationYesFragment.class, 2);
		row(yes, 1).findViewById(R.id.nwiv_image).performClick();
		assertStarted(quotation, UserInfoActivity.class, "uId", "101");
		row(yes, 1).findViewById(R.id.iv_private_chat).performClick();
		// The chat tap also saves the customer as a local contact under that id, with the nick
		// shown in the list.
		assertStarted(quotation, ChatActivity.class, "userId", "101");
		assertEquals("李明", new UserDao(quotation).getContact("101").getNick());

		row(yes, 0).findViewById(R.id.tv_detail).performClick();
		QuotationDetailActivity detail = next(quotation, QuotationDetailActivity.class);
		click(detail, R.id.button_chat);
		assertStarted(detail, ChatActivity.class, "userId", "102");
	}

	@Test
	public void loadMoreAfterAFailedOneShowsThePageItMissed() throws Exception {
		QuotationActivity quotation = openInquiries();
		ListView no = list(quotation, QuotationNoFragment.class, 10);
		// After a load-more that fails, a later load-more is expected to bring the page that was
		// missed, giving eleven rows.
		failLoadMoreThenRestartServer(no);
		loadMore(no);
		waitForRows(no, 11);

		// Every inquiry quoted: thirteen quoted ones, a page and three more.
		quoteAll();
		click(quotation, R.id.rb_yes);
		// The quoted tab shows a first page of ten; after the failed load-more, a retry brings the
		// remaining three offers.
		ListView yes = list(quotation, QuotationYesFragment.class, 10);
		failLoadMoreThenRestartServer(yes);
		quoteAll();
		loadMore(yes);
		waitForRows(yes, 13);
	}

	/** Logs in and opens the inquiry hub from the home tile. */
	private static QuotationActivity openInquiries() throws Exception {
		MainActivity main = login();
		click(main, R.id.rl_bjd);
		return next(main, QuotationActivity.class);
	}

	/** The list of the hub's tab fragment, once it shows the given number of rows. */
	private static ListView list(QuotationActivity quotation, Class<? extends Fragment> tab, int rows) throws Exception {
		// Idling the main looper runs pending fragment work, so the tab's fragment and its view
		// exist before they are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : quotation.getSupportFragmentManager().getFragments()) {
			// The first fragment of the requested class is used. If none is found, the test fails
			// with that class's name.
			if (tab.isInstance(fragment)) {
				ListView list = (ListView) fragment.getView().findViewById(R.id.xlistview);
				waitForRows(list, rows);
				return list;
			}
		}
		throw new AssertionError("no " + tab.getSimpleName());
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the pull header and the load-more footer are rows of the list too
				return list.getAdapter().getCount() - 2 == rows;
			}
		});
	}

	/** The view of a data row (the pull header is position 0). */
	private static View row(ListView list, int index) {
		// Data index 0 maps to adapter position 1, just after the pull header. A fresh view is
		// built on each call, so it shows the adapter's current data.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static String rowText(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> rowIs(final ListView list, final int index, final int id, final String text) {
		// The returned condition is meant for waitUntil. It rebuilds the row every time it is
		// called, so a reload shows up as soon as it lands.
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(rowText(list, index, id));
			}
		};
	}

	private static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView list) {
		// All three events share one downTime. The finger drags from y 10 to y 300 over 100 ms,
		// then lifts at the same spot.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	private static void loadMore(ListView list) {
		// The load-more footer is the adapter's last position, and its content view takes the tap.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).performClick();
	}

	/** The seeded shop quotes every inquiry of its merchant besides 301 and 302, which it has quoted. */
	private void quoteAll() {
		// The shop's offer on 301 serves as a template, so every added offer is a full copy that
		// only changes carpriceId.
		JSONObject quoted = offerOfShop("301");
		for (Object item : server.array("inquiries")) {
			String carpriceId = ((JSONObject) item).getString("carpriceId");
			// Only merchant 1's inquiries whose ids sort after "302" are quoted. The comparison is
			// on strings; same-length ids such as "303" and "399" order as numbers.
			if ("1".equals(((JSONObject) item).getString("merchantId")) && carpriceId.compareTo("302") > 0) {
				JSONObject offer = (JSONObject) quoted.clone();
				offer.put("carpriceId", carpriceId);
				server.array("offers").add(offer);
			}
		}
	}

	/** Opens the validity date picker, sets the day and confirms. */
	private static void pickDate(QuotateActivity quote, Calendar day) {
		click(quote, R.id.tv_use_time);
		// The date dialog opened by the tap is the latest dialog. Calendar's zero-based month is
		// passed as-is, which matches what updateDate expects.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the positive button posted, so the field or the refusal toast is in
		// place when the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject offerOfShop(String carpriceId) {
		for (Object item : server.array("offers")) {
			JSONObject offer = (JSONObject) item;
			// Only the offer made by shop "1" on the given inquiry matches. If there is none, the
			// test fails.
			if (carpriceId.equals(offer.getString("carpriceId")) && "1".equals(offer.getString("sId"))) {
				return offer;
			}
		}
		throw new AssertionError("no offer on " + carpriceId);
	}

	private static void assertStarted(android.app.Activity from, Class<?> cls, String extra, String value) {
		// Each call takes the next started intent off the queue, so consecutive checks follow the
		// order in which the taps started screens. A missing intent fails at once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(value, intent.getStringExtra(extra));
	}
}
