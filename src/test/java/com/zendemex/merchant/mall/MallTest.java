/*
 * Robolectric tests cover the points mall against the test server's shopPoints, mallGoods,
 * mallTypes and mallOrders data. They cover the mall tab's balance, banner, category slots and hot
 * goods, a category list, virtual and physical exchanges, the exchange records and the task-reward
 * screen. Screens load asynchronously, so each step waits for a known text or row count before
 * acting. Helpers find whichever of the tabs' lists is visible, read row texts through its adapter
 * and confirm the exchange dialog. balance reads shop 1's points straight from the server to check
 * what each exchange or reward charged.
 */
package com.zendemex.merchant.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.R;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mall.activity.CreditDetailsActivity;
import com.zendemex.merchant.mall.activity.ExChangeDetailsActivity;
import com.zendemex.merchant.mall.activity.ExchangeAddressActivity;
import com.zendemex.merchant.mall.activity.PointsMallListActivity;
import com.zendemex.merchant.mall.fragment.PointMallFragment;
import com.zendemex.merchant.mall.fragment.PointMallFragmentAll;
import com.zendemex.merchant.task.activity.TaskRewardActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

public class MallTest extends AppTest {

	/** An exchange leaves the static switch to "my exchanges" set for the next test's mall tab. */
	@Before
	public void resetSwitch() {
		PointMallFragmentAll.isChangeBuyFragment = false;
	}

	/** Logs in and opens the points-mall tab; waits for the balance. */
	private MainActivity openMall() throws Exception {
		final MainActivity main = login();
		click(main, R.id.radio_pointmall);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view may not exist until the tab's fragment is attached, hence the null
				// check before reading the length.
				View points = main.findViewById(R.id.tv_points);
				return points != null && ((TextView) points).length() > 0;
			}
		});
		return main;
	}

	/** The list the screen shows (of the two tabs' lists, the one not hidden). */
	private static ListView list(Activity activity) {
		return shownList(activity.getWindow().getDecorView());
	}

	/**
	 * Searches depth-first from the given view for a shown view with the xlistview id and returns
	 * the first match or null; it does not descend into ListViews, whose children are rows.
	 */
	private static ListView shownList(View view) {
		if (view.getId() == R.id.xlistview && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = shownList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The text a list row shows in the view of that id. */
	private static String rowText(ListView list, int position, int id) {
		ListAdapter adapter = list.getAdapter();
		// A fresh row view is built from the adapter at that position, so positions count the
		// header rows too.
		return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Waits until the list shows that many rows (besides its headers). */
	private static void waitForRows(final Activity activity, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = list(activity);
				// The wrapped adapter's count leaves out the headers; the list's adapter must be a
				// HeaderViewListAdapter, as ListView creates when headers are added.
				return list != null && list.getAdapter() != null
						&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
			}
		});
	}

	private int balance() {
		// The current points of shop 1 as stored on the server, not as the screen shows them.
		return server.find("shopPoints", "shopId", "1").getIntValue("integral");
	}

	/** Taps "兑换" and confirms the dialog, whose buttons read "取消" and "确定". */
	private static void exchange(CreditDetailsActivity details) throws Exception {
		click(details, R.id.tv_exchange_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_button01)).getText().toString());
		View confirm = dialog.findViewById(R.id.dialog_button02);
		assertEquals("确定", ((TextView) confirm).getText().toString());
		confirm.performClick();
	}

	/** Opens the goods detail the screen started; waits for its name. */
	private static CreditDetailsActivity details(Activity from, String name) throws Exception {
		// The name appears only after the details load, so waiting for it ensures the screen is
		// filled before the test taps.
		final CreditDetailsActivity details = next(from, CreditDetailsActivity.class);
		waitForText(details, R.id.tv_name, name);
		return details;
	}

	@Test
	public void mallHomeShowsBalanceBannerCategoriesAndHotGoods() throws Exception {
		final MainActivity main = openMall();
		// Shop 1 starts with 350 points in the server data.
		assertEquals("350", text(main, R.id.tv_points));
		waitForText(main, R.id.tv_textview04, "话费充值");
		assertEquals("加油卡", text(main, R.id.tv_textview01));
		// 头部两行之后是热卖商品
		waitForRows(main, 4);
		ListView list = list(main);
		assertEquals("100元加油卡", rowText(list, 2, R.id.tv_name));
		assertEquals("90", rowText(list, 5, R.id.tv_score));

		// 轮播图：两张，第一张带链接
		final View pager = main.findViewById(R.id.subViewPager);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.ll_dots)).getChildCount() == 2;
			}
		});
		// A down and an up at the same point 50 ms apart make a tap on the first banner page,
		// whose link opens the web screen.
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
		CommonWebviewActivity web = next(main, CommonWebviewActivity.class);
		assertEquals("美美销售顾问", text(web, R.id.txt_header_title));
		// The banner link is resolved against the server's base URL.
		assertEquals(server.baseUrl() + "integral.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aCategorySlotWithoutACategoryOpensNothing() throws Exception {
		// Removing the fourth category leaves slot 4 empty; waiting for slot 3's name ensures the
		// categories have loaded before the tap.
		server.array("mallTypes").remove(3);
		MainActivity main = openMall();
		waitForText(main, R.id.tv_textview03, server.array("mallTypes").getJSONObject(2).getString("name"));
		click(main, R.id.rl_relativeLayout04);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theBannerTimerEndsWithTheScreen() throws Exception {
		MainActivity main = openMall();
		// The banner fragment is a child of the mall tab fragment, so both fragment managers are
		// searched.
		PointMallFragment mall = null;
		for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
			if (tab instanceof PointMallFragmentAll) {
				for (Fragment child : tab.getChildFragmentManager().getFragments()) {
					if (child instanceof PointMallFragment) {
						mall = (PointMallFragment) child;
					}
				}
			}
		}
		// The executor field is private, so it is read by reflection; it must be running while the
		// screen lives and shut down once the activity is destroyed.
		Field field = PointMallFragment.class.getDeclaredField("scheduledExecutor");
		field.setAccessible(true);
		ScheduledExecutorService timer = (ScheduledExecutorService) field.get(mall);
		assertFalse(timer.isShutdown());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		assertTrue(timer.isShutdown());
	}

	@Test
	public void categoryListsItsGoodsAndGoneStockIsRefused() throws Exception {
		MainActivity main = openMall();
		// Slot 1 is the 加油卡 category, and its list takes the category name as its title.
		click(main, R.id.rl_relativeLayout01);
		PointsMallListActivity goods = next(main, PointsMallListActivity.class);
		assertEquals("加油卡", text(goods, R.id.txt_header_title));
		waitForRows(goods, 2);
		ListView list = list(goods);
		assertEquals("100元加油卡", rowText(list, 2, R.id.tv_name));
		assertEquals("500元加油卡", rowText(list, 3, R.id.tv_name));

		// 库存为 0 的商品：服务器拒绝兑换
		list.getAdapter().getView(3, null, list).findViewById(R.id.tv_exchange).performClick();
		CreditDetailsActivity details = details(goods, "500元加油卡");
		assertEquals("0", text(details, R.id.tv_inventory));
		exchange(details);
		waitForToast("该商品已兑换完");
		// The refusal charges nothing and adds no order, so the single seeded order remains.
		assertEquals(350, balance());
		assertEquals(1, server.array("mallOrders").size());
	}

	@Test
	public void virtualItemIsExchangedAndShortBalanceRefused() throws Exception {
		final MainActivity main = openMall();
		ListView list = list(main);
		waitForRows(main, 4);
		// Position 2 is the first hot item, 100元加油卡 at 300 points.
		shadowOf(list).performItemClick(2);
		CreditDetailsActivity details = details(main, "100元加油卡");
		assertEquals("300", text(details, R.id.tv_points));
		assertEquals("20", text(details, R.id.tv_inventory));
		exchange(details);
		waitForToast("兑换成功");
		assertTrue(details.isFinishing());
		// 350 minus 300 leaves 50, and the item's stock falls from 20 to 19.
		assertEquals(50, balance());
		assertEquals("19", server.find("mallGoods", "mallgoodsId", "101").getString("num"));

		// 回到商城：切到我的兑换，最新的记录在最上面
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// There are now two records: the new one and the seeded one.
		waitForRows(main, 2);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_buy)).isChecked());
		assertEquals("100元加油卡", rowText(list(main), 2, R.id.tv_name));
		assertEquals("未使用", rowText(list(main), 2, R.id.tv_status));

		// 余额 50，话费 90：服务器拒绝
		click(main, R.id.rb_mall);
		waitForText(main, R.id.tv_points, "50");
		shadowOf(list(main)).performItemClick(5);
		exchange(details(main, "30元话费"));
		waitForToast("您的积分余额不足，请先获取积分吧！");
		assertEquals(50, balance());
		assertEquals(2, server.array("mallOrders").size());
	}

	@Test
	public void physicalItemIsExchangedWithAnAddress() throws Exception {
		MainActivity main = openMall();
		click(main, R.id.rl_relativeLayout03);
		PointsMallListActivity goods = next(main, PointsMallListActivity.class);
		waitForRows(goods, 2);
		ListView list = list(goods);
		// Slot 3's first item is 车载充气泵, and confirming its exchange leads to the address screen.
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv_exchange).performClick();
		CreditDetailsActivity details = details(goods, "车载充气泵");
		exchange(details);
		ExchangeAddressActivity address = next(details, ExchangeAddressActivity.class);
		// Confirm checks the fields in order (address, recipient, then contact) and names the
		// first empty one.
		click(address, R.id.btn_confirm);
		waitForToast("收件地址不能为空");
		setText(address, R.id.et_address, "深圳市南山区科技园路88号");
		click(address, R.id.btn_confirm);
		waitForToast("收件人不能为空");
		setText(address, R.id.et_people, "王浩");
		click(address, R.id.btn_confirm);
		waitForToast("联系方式不能为空");
		setText(address, R.id.et_contact, "13800000000");
		click(address, R.id.btn_confirm);
		waitForToast("兑换成功");
		// Success closes the address, details and list screens together.
		assertTrue(address.isFinishing() && details.isFinishing() && goods.isFinishing());
		// The balance goes from 350 to 150, so this item is charged 200 points.
		assertEquals(150, balance());
		JSONArray orders = server.array("mallOrders");
		JSONObject order = orders.getJSONObject(orders.size() - 1);
		// The newest order is the last one in mallOrders and carries the form's three fields.
		assertEquals("104", order.getString("mallgoodsId"));
		assertEquals("深圳市南山区科技园路88号", order.getString("address"));
		assertEquals("王浩", order.getString("username"));
		assertEquals("13800000000", order.getString("telephone"));
	}

	@Test
	public void myExchangesAndARecordsDetail() throws Exception {
		MainActivity main = openMall();
		click(main, R.id.rb_buy);
		// The seeded data holds one record, a used 精致洗车券.
		waitForRows(main, 1);
		ListView list = list(main);
		assertEquals("精致洗车券", rowText(list, 2, R.id.tv_name));
		assertEquals("已使用", rowText(list, 2, R.id.tv_status));
		shadowOf(list).performItemClick(2);
		ExChangeDetailsActivity record = next(main, ExChangeDetailsActivity.class);
		assertEquals("精致洗车券", text(record, R.id.tv_name));
		assertEquals("库存：100", text(record, R.id.tv_inventory));
		assertEquals("2026.12.01", text(record, R.id.tv_validity_fromTime));
		// The address section stays hidden for this record.
		assertEquals(View.GONE, record.findViewById(R.id.ll_address).getVisibility());
	}

	@Test
	public void taskRewardSignsInOnceAndSharesAddPoints() throws Exception {
		// The task screen opens from the mine tab's points row.
		MainActivity main = loginOnTab(R.id.radio_mine);
		click(main, R.id.rl_my_point);
		TaskRewardActivity task = next(main, TaskRewardActivity.class);
		waitForText(task, R.id.tv_my_integral, "350");
		assertEquals("签到", text(task, R.id.tv_sign));
		// Signing in adds 5 points (350 to 355) and the button then reads 已领取; a second tap only
		// shows a toast.
		click(task, R.id.tv_sign);
		waitForText(task, R.id.tv_my_integral, "355");
		assertEquals("已领取", text(task, R.id.tv_sign));
		click(task, R.id.tv_sign);
		waitForToast("已签到，请明天再来！");

		// 五个平台各分享一次：朋友圈、QQ空间、新浪微博 10 分，微信好友、QQ 5 分
		int[] buttons = { R.id.tv_wechatmoments, R.id.tv_qqzone, R.id.tv_sinaweibo, R.id.tv_wechat, R.id.tv_qq };
		// Running totals from 355: three shares of 10 give 365, 375 and 385, then two of 5 give
		// 390 and 395.
		int[] totals = { 365, 375, 385, 390, 395 };
		for (int i = 0; i < buttons.length; i++) {
			click(task, buttons[i]);
			waitForText(task, R.id.tv_my_integral, String.valueOf(totals[i]));
		}
		assertEquals(395, balance());

		// 再次打开：今天已签到
		TaskRewardActivity again = Robolectric.buildActivity(TaskRewardActivity.class).setup().get();
		waitForText(again, R.id.tv_sign, "已领取");
		assertEquals("395", text(again, R.id.tv_my_integral));
	}
}
