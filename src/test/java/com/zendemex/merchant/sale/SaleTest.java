/*
 * Robolectric tests of the sale orders. They cover the order list with its states and the screen
 * each state opens, adding a sale through a chain of editor screens, confirming an order, the
 * later-state screens and the pushes that move them on, the special-car page with its banner and
 * sharing, taps made while offline, and the banner's shutdown. openSales logs in and builds
 * SaleCarActivity from the started intent with an ActivityController, so tests can pause and
 * resume it; it then waits for the first page of ten. Screens started for a result do not return
 * by themselves: enter and chooseCar peek the request, open the editor, act on it, and then hand
 * its result code and intent back to the requester with receiveResult. The fake server's
 * "saleOrders" array is both the seed the lists show and the place submissions land; tests that
 * act as a customer edit it while synchronized on the server.
 */
package com.zendemex.merchant.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.activity.CarBrandActivity;
import com.zendemex.merchant.choicecar.activity.CarTypeActivity;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarModelsTitleBean;
import com.zendemex.merchant.choicecar.bean.CarTypeContentBean;
import com.zendemex.merchant.main.BannerPagerAdapter;
import com.zendemex.merchant.mine.activity.UserInfoActivity;
import com.zendemex.merchant.sale.activity.ConfirmSaleCarActivity;
import com.zendemex.merchant.sale.activity.InputAddressActivity;
import com.zendemex.merchant.sale.activity.InputCityActivity;
import com.zendemex.merchant.sale.activity.InputMoneyActivity;
import com.zendemex.merchant.sale.activity.InputNameActivity;
import com.zendemex.merchant.sale.activity.InputTelephoneActivity;
import com.zendemex.merchant.sale.activity.SaleCarActivity;
import com.zendemex.merchant.sale.activity.SaleCarAddActivity;
import com.zendemex.merchant.sale.activity.SaleCarCancelActivity;
import com.zendemex.merchant.sale.activity.SaleCarNoActivity;
import com.zendemex.merchant.sale.activity.SaleCarSuccessActivity;
import com.zendemex.merchant.sale.activity.SaleCarYesActivity;
import com.zendemex.merchant.sale.activity.SpecialCarActivity;
import com.zendemex.merchant.sale.activity.WaitUserConfirmActivity;
import com.zendemex.merchant.server.MerchantServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;


import cn.jpush.android.api.JPushInterface;

public class SaleTest extends AppTest {

	@Test
	public void ordersListEachStateAndOpenItsScreen() throws Exception {
		SaleCarActivity sales = openSales().get();
		ListView list = (ListView) sales.findViewById(R.id.xlistview);
		// There is one label per order of the first page, in list order; the seed has two orders
		// in each state except the last two.
		String[] labels = { "未确认提车", "未确认提车", "等待用户确认", "等待用户确认", "已提车审核中", "已提车审核中", "已提车审核通过",
				"已提车审核通过", "已提车审核未通过", "用户取消订购" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], row(list, i, R.id.tv_sstate));
		}
		assertEquals("一汽-大众速腾", row(list, 0, R.id.tv_name));
		assertEquals("2015款 1.4T 自动豪华型", row(list, 0, R.id.tv_title));
		assertEquals("特价车", row(list, 0, R.id.tv_type));
		assertEquals("卖的车", row(list, 3, R.id.tv_type));
		// A full page turns load-more on; the second page holds the last order.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Eleven data rows means the full first page plus the one order on page two.
		waitForRows(sales, 11);
		assertEquals("申请取消", row(list, 10, R.id.tv_sstate));

		Class<?>[] screens = { ConfirmSaleCarActivity.class, ConfirmSaleCarActivity.class, WaitUserConfirmActivity.class,
				WaitUserConfirmActivity.class, SaleCarSuccessActivity.class, SaleCarSuccessActivity.class,
				SaleCarYesActivity.class, SaleCarYesActivity.class, SaleCarNoActivity.class, SaleCarCancelActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The first order is at click position 2, so order i is at i + 2. The seeded order ids
			// run from 9001 upward in list order, which is why the expected id is 9001 + i.
			shadowOf(list).performItemClick(i + 2);
			Intent started = shadowOf(sales).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(String.valueOf(9001 + i), started.getStringExtra("carspecialorderId"));
		}
		// Position 12 is the eleventh order, the one in the cancel-request state, and tapping it
		// opens no screen.
		shadowOf(list).performItemClick(12);
		assertNull(shadowOf(sales).getNextStartedActivity());
	}

	@Test
	public void addASaleCheckingEachRowInTurn() throws Exception {
		ActivityController<SaleCarActivity> sales = openSales();
		click(sales.get(), R.id.tv_add);
		SaleCarAddActivity add = next(sales.get(), SaleCarAddActivity.class);
		assertEquals("深圳鹏程汽车4S店", text(add, R.id.tv_shopname));
		assertEquals("广东 深圳", text(add, R.id.tv_city));
		// The order count is taken before any submit. It proves the refused submits add nothing,
		// and its value is the index of the order added at the end.
		int orders = server.array("saleOrders").size();

		// The add screen checks its rows in order, so each refusal names the first row still
		// empty; the steps below fill the rows in that same order.
		submitRefused(add, "请输入对方手机号");
		click(add, R.id.ll_contact);
		// The contact row opens a popup; its typed-input choice opens the phone editor.
		popupView(R.id.tv_input).performClick();
		enter(add, InputTelephoneActivity.class, R.id.et_phone, "13900000104");
		assertEquals("13900000104", text(add, R.id.tv_telephone));
		submitRefused(add, "请选择购买车型");
		chooseCar(add);
		assertEquals("一汽-大众速腾1.6L 自动舒适型", text(add, R.id.tv_carname));
		submitRefused(add, "请选择购车方式");
		pickBuyType(add, R.id.tv_buy2);
		assertEquals("置换全款", text(add, R.id.tv_buytype));
		// The date starts at today, so its check never fails here.
		submitRefused(add, "请输入购车价格");
		click(add, R.id.ll_money);
		enter(add, InputMoneyActivity.class, R.id.et_money, "14.5");
		// City, shop and address start filled from the shop: emptied, each is refused in turn.
		refusedEmptyThenFill(add, R.id.ll_city, InputCityActivity.class, R.id.et_city, "请输入购车城市", "东莞");
		refusedEmptyThenFill(add, R.id.ll_shopname, InputNameActivity.class, R.id.et_shopname, "请输入提车4S店名称",
				"东莞鹏程汽车4S店");
		refusedEmptyThenFill(add, R.id.ll_address, InputAddressActivity.class, R.id.et_address, "请输入提车4S店地址",
				"东莞市南城区鸿福路1号");
		// The date is set through the dialog so the stored buyTime is a known day.
		pickDate(add, R.id.ll_time);
		assertEquals("2026-12-20", text(add, R.id.tv_time));
		submitRefused(add, "请选择有效的发票图片信息");
		assertEquals(orders, server.array("saleOrders").size());

		// The first pick sets the invoice. The second pick's file is gone, so the shown invoice
		// stays and the tip remains hidden.
		pickInvoice(add);
		pickGoneInvoice(add);
		assertEquals(View.GONE, add.findViewById(R.id.tv_tip).getVisibility());
		click(add, R.id.tv_add);
		waitForToast("添加成功");
		assertTrue(add.isFinishing());
		// The new order is appended at the old count, and each field below is compared with what
		// was entered.
		JSONObject order = (JSONObject) server.array("saleOrders").get(orders);
		assertEquals("13900000104", order.getString("telephone"));
		assertEquals("803", order.getString("cartCarId"));
		// Choosing the second buy-type option stores buyType "2".
		assertEquals("2", order.getString("buyType"));
		assertEquals("2026-12-20", order.getString("buyTime"));
		assertEquals("14.5", order.getString("carMoney"));
		assertEquals("东莞", order.getString("buyCity"));
		assertEquals("东莞鹏程汽车4S店", order.getString("getCarName"));
		assertEquals("东莞市南城区鸿福路1号", order.getString("getCarAddress"));
		assertEquals("陈静", order.getString("name"));
		// The stored invoice id must point to an upload with bytes, which shows the image file was
		// actually sent.
		assertTrue(server.upload(order.getString("invoiceImage")).bytes.length > 0);

		// Pausing and resuming the list screen is expected to reload it, bringing the new order to
		// the top.
		sales.pause().resume();
		ListView list = (ListView) sales.get().findViewById(R.id.xlistview);
		waitUntil(rowIs(list, 0, R.id.tv_order_num, order.getString("orderNum")));
		assertEquals("卖的车", row(list, 0, R.id.tv_type));
		assertEquals("一汽-大众速腾", row(list, 0, R.id.tv_name));
		assertEquals("等待用户确认", row(list, 0, R.id.tv_sstate));
	}

	@Test
	public void confirmASaleMovesItToTheCustomer() throws Exception {
		ConfirmSaleCarActivity confirm = openFirstOrder();
		assertEquals("李明", text(confirm, R.id.tv_user_name));
		assertEquals("0.5", text(confirm, R.id.tv_dingjin));
		click(confirm, R.id.nwiv_image);
		waitForText(next(confirm, UserInfoActivity.class), R.id.tv_name, "李明");

		// The confirm screen checks buy type, then date, then invoice, and each refusal is met by
		// filling that field next.
		submitRefused(confirm, "请选择购车方式");
		pickBuyType(confirm, R.id.tv_buy1);
		submitRefused(confirm, "请选择购车时间");
		pickDate(confirm, R.id.ll_time);
		submitRefused(confirm, "请选择有效的发票图片信息");
		pickInvoice(confirm);
		click(confirm, R.id.tv_confirm);
		// waitForNext is used because the waiting screen opens only after the server answers the
		// confirm.
		WaitUserConfirmActivity wait = loaded(waitForNext(confirm, WaitUserConfirmActivity.class));
		assertTrue(confirm.isFinishing());
		assertEquals("等待用户确认提车", text(wait, R.id.tv_confirm));
		assertEquals("新车贷款", text(wait, R.id.tv_buytype));
		assertEquals("2026-12-20", text(wait, R.id.tv_buytime));
		JSONObject order = server.find("saleOrders", "carspecialorderId", "9001");
		// The confirm moves order 9001 to state "2", and the first buy-type choice is stored as
		// "1".
		assertEquals("2", order.getString("sstate"));
		assertEquals("1", order.getString("buyType"));
		assertTrue(server.upload(order.getString("invoiceImage")).bytes.length > 0);
	}

	@Test
	public void laterStatesShowTheOrderAndPushesMoveOn() throws Exception {
		ActivityController<SaleCarActivity> sales = openSales();
		ListView list = (ListView) sales.get().findViewById(R.id.xlistview);
		// Position 4 is the third order, which is waiting for the customer.
		shadowOf(list).performItemClick(4);
		WaitUserConfirmActivity wait = loaded(next(sales.get(), WaitUserConfirmActivity.class));
		assertEquals("刘强", text(wait, R.id.tv_user_name));
		assertEquals("等待用户确认提车", text(wait, R.id.tv_confirm));
		assertEquals("新车贷款", text(wait, R.id.tv_buytype));

		// The customer confirms the pick-up in his app: the order moves on and push 504 comes.
		synchronized (server) {
			server.find("saleOrders", "carspecialorderId", "9003").put("sstate", "3");
		}
		// Push opt 504 naming order 9003, received while the waiting screen is open, is expected
		// to open the success screen for that order.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"504\",\"carspecialorderId\":\"9003\"}");
		SaleCarSuccessActivity success = loaded(next(wait, SaleCarSuccessActivity.class));
		assertEquals("已提车（审核中）", text(success, R.id.tv_confirm));
		assertEquals("刘强", text(success, R.id.tv_user_name));

		// Positions 9, 10 and 11 are orders 8, 9 and 10 in the list, in the approved, not-approved
		// and cancelled states.
		shadowOf(list).performItemClick(9);
		SaleCarYesActivity yes = loaded(next(sales.get(), SaleCarYesActivity.class));
		assertEquals("用户已确认购车交易（审核通过）", text(yes, R.id.tv_confirm));
		assertEquals("刘强", text(yes, R.id.tv_user_name));
		shadowOf(list).performItemClick(10);
		SaleCarNoActivity no = loaded(next(sales.get(), SaleCarNoActivity.class));
		assertEquals("用户已提车（审核未通过）", text(no, R.id.tv_confirm));
		assertEquals("陈静", text(no, R.id.tv_user_name));
		shadowOf(list).performItemClick(11);
		SaleCarCancelActivity cancel = loaded(next(sales.get(), SaleCarCancelActivity.class));
		assertEquals("赵磊", text(cancel, R.id.tv_user_name));
		assertEquals("SC202611159010", text(cancel, R.id.tv_order_num));

		// A customer orders a special car: push 502 reloads the list in front.
		String id = server.newId();
		synchronized (server) {
			// Cloning order 9002 keeps its car. The fresh id, order number and current createTime
			// make the copy the newest order.
			JSONObject order = (JSONObject) server.find("saleOrders", "carspecialorderId", "9002").clone();
			order.put("carspecialorderId", id);
			order.put("orderNum", "SC" + id);
			order.put("createTime", MerchantServer.now());
			server.array("saleOrders").add(order);
		}
		// Push 502 with the new id reloads the list in front, and the wait holds until row 0 shows
		// the cloned car's title.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"502\",\"carspecialorderId\":\"" + id + "\"}");
		waitUntil(rowIs(list, 0, R.id.tv_title, "2015款 1.8TSI 自动领先型"));
		assertEquals("未确认提车", row(list, 0, R.id.tv_sstate));
	}

	@Test
	public void specialCarOfAnOrderShowsAndShares() throws Exception {
		ConfirmSaleCarActivity confirm = openFirstOrder();
		click(confirm, R.id.rl_carinfo);
		SpecialCarActivity special = loaded(next(confirm, SpecialCarActivity.class));
		assertEquals("一汽-大众速腾", text(special, R.id.car_name));
		assertEquals("16.8", text(special, R.id.tv_mm_price));
		assertEquals("17.98万元", text(special, R.id.tv_zd_price));
		assertEquals("2026-12-31", text(special, R.id.tv_finish_time));
		ExpandableListAdapter parameters = ((ExpandableListView) special
				.findViewById(R.id.elv_configuration_parameter)).getExpandableListAdapter();
		// Group 0 of each expandable list is its heading; only the first parameter line's prefix
		// is checked.
		assertEquals("参数配置", parameters.getGroup(0));
		assertTrue(((String) parameters.getChild(0, 0)).startsWith("发动机：1.4T"));
		ExpandableListAdapter instructions = ((ExpandableListView) special
				.findViewById(R.id.elv_buy_car_instruction)).getExpandableListAdapter();
		assertEquals("购车说明", instructions.getGroup(0));
		// The banner: one page and one dot per image.
		BannerPagerAdapter banner = (BannerPagerAdapter) ((ViewPager) special.findViewById(R.id.subViewPager)).getAdapter();
		// The banner should have one page and one dot for each of its three images.
		assertEquals(3, banner.getCarouselInfos().size());
		assertTrue(banner.getCarouselInfos().get(0).image.endsWith("/images/special_1.png"));
		assertEquals(3, ((ViewGroup) special.findViewById(R.id.ll_dots)).getChildCount());

		click(special, R.id.iv_right_content);
		// The share popup's first item is built straight from its adapter and tapped.
		View share = ((AdapterView<?>) popupView(R.id.hlv_listview)).getAdapter().getView(0, null, null);
		share.findViewById(R.id.ll_linearlayout).performClick();
		Intent chooser = shadowOf(special).getNextStartedActivity();
		// The started intent is a chooser; the send intent inside it carries the share text.
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("2015款 1.4T 自动豪华型裸车价：16.8万元，快来抢购吧！"));
	}

	@Test
	public void ordersOpenedOfflineIgnoreTapsAndPushesTheyCannotServeAndConfirmOnline() throws Exception {
		SaleCarActivity sales = openSales().get();
		ListView list = (ListView) sales.findViewById(R.id.xlistview);
		// offline() returns the network state that online(network) restores later.
		NetworkInfo network = offline();
		// Positions 6, 8, 10 and 11 are orders 4, 6, 8 and 9, in the success, approved,
		// not-approved and cancelled states. Opened offline, none of these screens gets its order,
		// so their taps start nothing.
		shadowOf(list).performItemClick(6);
		tapWithoutOrder(next(sales, SaleCarSuccessActivity.class));
		shadowOf(list).performItemClick(8);
		tapWithoutOrder(next(sales, SaleCarYesActivity.class));
		shadowOf(list).performItemClick(10);
		tapWithoutOrder(next(sales, SaleCarNoActivity.class));
		shadowOf(list).performItemClick(11);
		tapWithoutOrder(next(sales, SaleCarCancelActivity.class));

		shadowOf(list).performItemClick(4);
		WaitUserConfirmActivity wait = next(sales, WaitUserConfirmActivity.class);
		tapWithoutOrder(wait);
		// The customer confirms before the screen has its order: a push without the order changes nothing, one with it moves on.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"504\"}");
		assertNull(shadowOf(wait).getNextStartedActivity());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"opt\":\"504\",\"carspecialorderId\":\"9003\"}");
		assertEquals("9003", next(wait, SaleCarSuccessActivity.class).getIntent().getStringExtra("carspecialorderId"));

		shadowOf(list).performItemClick(2);
		ConfirmSaleCarActivity confirm = next(sales, ConfirmSaleCarActivity.class);
		tapWithoutOrder(confirm);
		// With the network back, the confirm goes through even though the screen opened without
		// its order.
		online(network);
		pickBuyType(confirm, R.id.tv_buy1);
		pickDate(confirm, R.id.ll_time);
		pickInvoice(confirm);
		pickGoneInvoice(confirm);
		click(confirm, R.id.tv_confirm);
		waitForNext(confirm, WaitUserConfirmActivity.class);
		assertEquals("2", server.find("saleOrders", "carspecialorderId", "9001").getString("sstate"));
	}

	@Test
	public void specialCarStopsTurningItsBannerWhenClosed() throws Exception {
		ConfirmSaleCarActivity confirm = openFirstOrder();
		click(confirm, R.id.rl_carinfo);
		// The special screen is built from its started intent with a controller, so the test can
		// take it through pause, stop and destroy.
		ActivityController<SpecialCarActivity> special = Robolectric
				.buildActivity(SpecialCarActivity.class, shadowOf(confirm).getNextStartedActivity()).setup();
		loaded(special.get());
		special.pause().stop().destroy();
		// The private scheduledExecutor field is read by reflection; once the screen is destroyed,
		// it must be shut down.
		Field banner = SpecialCarActivity.class.getDeclaredField("scheduledExecutor");
		banner.setAccessible(true);
		assertTrue(((ExecutorService) banner.get(special.get())).isShutdown());
	}

	// ------------------------------------------------------------------ steps

	/** Logs in and opens the sale orders from the home tile; waits for the first page. */
	private ActivityController<SaleCarActivity> openSales() throws Exception {
		click(login(), R.id.rl_mdc);
		// The intent started by the home tile is taken from the application's shadow and checked
		// to target the sale orders before the screen is built from it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SaleCarActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the screen asks for its first page right away.
		ActivityController<SaleCarActivity> sales = Robolectric.buildActivity(SaleCarActivity.class, intent).setup();
		waitForRows(sales.get(), 10);
		return sales;
	}

	/** The list's first order (9001: a special car for the shop to confirm), opened from its row. */
	private ConfirmSaleCarActivity openFirstOrder() throws Exception {
		SaleCarActivity sales = openSales().get();
		// Position 2 is the first order's row.
		shadowOf((ListView) sales.findViewById(R.id.xlistview)).performItemClick(2);
		return loaded(next(sales, ConfirmSaleCarActivity.class));
	}

	private static void waitForRows(final SaleCarActivity sales, final int rows) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) sales.findViewById(R.id.xlistview);
				// The adapter is null until the first answer arrives. The data-row count must
				// equal the requested number exactly, after removing header and footer views.
				return list.getAdapter() != null
						&& list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	/** The text of a view of the list's data row (0 is the first order). */
	private static String row(ListView list, int index, int id) {
		// Skipping the list's header views makes index 0 the first order.
		View row = list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> rowIs(final ListView list, final int index, final int id, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count guard keeps the row lookup from running past the last data row while
				// the list is still loading.
				return list.getCount() > list.getHeaderViewsCount() + index && text.equals(row(list, index, id));
			}
		};
	}

	/** Waits until the screen's loading view is gone (its answer has arrived). */
	private static <T extends Activity> T loaded(final T activity) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each detail screen hides its loading view once its answer has arrived.
				return activity.findViewById(R.id.loading).getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	private static void submitRefused(Activity activity, String toast) {
		// The add screen submits with tv_add; every other screen submits with tv_confirm. The
		// toast checked is the most recent one shown.
		click(activity, activity instanceof SaleCarAddActivity ? R.id.tv_add : R.id.tv_confirm);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Types the value into the editor the activity has just opened and takes its "完成" back. */
	private static <T extends Activity> void enter(Activity from, Class<T> editor, int editId, String value) {
		// The request is peeked before the editor is opened, so it can be handed back with
		// receiveResult once the editor is done.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		T opened = next(from, editor);
		setText(opened, editId, value);
		click(opened, R.id.tv_right_content);
		// The editor's result code and intent are delivered to the requester, as the platform
		// would do when the editor finishes.
		shadowOf(from).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** Empties the row through its editor, checks that adding is refused, then fills it. */
	private static <T extends Activity> void refusedEmptyThenFill(SaleCarAddActivity add, int rowId, Class<T> editor,
			int editId, String toast, String value) {
		click(add, rowId);
		enter(add, editor, editId, "");
		submitRefused(add, toast);
		click(add, rowId);
		enter(add, editor, editId, value);
	}

	/** 速腾, tab 1.6L, the 2015 automatic: through the brand list and the version tabs. */
	private static void chooseCar(SaleCarAddActivity add) throws Exception {
		click(add, R.id.ll_carname);
		// There are two nested screens started for a result. Their results go back innermost
		// first: the version screen to the brand list, then the brand list to the add screen.
		Intent toBrands = shadowOf(add).peekNextStartedActivityForResult().intent;
		CarBrandActivity brands = next(add, CarBrandActivity.class);
		final ListView brandList = (ListView) brands.findViewById(R.id.pslv_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return brandList.getAdapter() != null;
			}
		});
		// Item 0 is the brand's section title; item 1 is its first model.
		assertEquals("大众", ((CarModelsTitleBean) brandList.getAdapter().getItem(0)).name);
		assertEquals("速腾", ((CarModelsContentBean) brandList.getAdapter().getItem(1)).carModel);
		shadowOf(brandList).performItemClick(1);
		Intent toTypes = shadowOf(brands).peekNextStartedActivityForResult().intent;
		CarTypeActivity types = next(brands, CarTypeActivity.class);
		final ViewPager pager = (ViewPager) types.findViewById(R.id.viewpager);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		// The tab strip's first child holds one view per tab; tab 1 is the second volume.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) types.findViewById(R.id.tpi)).getChildAt(0);
		assertEquals("1.4T", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("1.6L", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
		// finds the fragment for page 1.
		Fragment page = types.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		ListView versions = (ListView) page.getView().findViewById(R.id.pslv_list);
		// Item 2 of that page's list is the version this test chooses.
		assertEquals("1.6L 自动舒适型", ((CarTypeContentBean) versions.getAdapter().getItem(2)).content);
		shadowOf(versions).performItemClick(2);
		shadowOf(brands).receiveResult(toTypes, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		shadowOf(add).receiveResult(toBrands, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
	}

	private static View popupView(int id) {
		// The popup the last tap opened is the latest popup window recorded by the application's
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	private static void pickBuyType(Activity activity, int choice) {
		click(activity, R.id.ll_buytype);
		popupView(choice).performClick();
	}

	/** Picks 2026-12-20 in the date dialog the row opens. */
	private static void pickDate(Activity activity, int rowId) {
		click(activity, rowId);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar-style months are zero-based, so month 11 is the twelfth month.
		dialog.updateDate(2026, 11, 20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses "从相册选择" and picks a PNG in the gallery app (its item's DATA is a real file). */
	private static void pickInvoice(Activity activity) throws Exception {
		chooseGallery(activity);
		pickFromGallery(activity, 40, 30);
	}

	/** Picks pickInvoice's gallery item again once its file is gone, so it cannot be decoded: the invoice shown stays. */
	private static void pickGoneInvoice(Activity activity) {
		chooseGallery(activity);
		// The pick request is kept for receiveResult, and the started intent must be a gallery
		// pick.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
		// Deleting the cached file that pickInvoice's gallery item points to means this pick
		// cannot be decoded.
		assertTrue(new File(activity.getCacheDir(), "picked.png").delete());
		Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/7");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The invoice shown before must still hold a usable bitmap, one that has not been
		// recycled.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_selectphoto)).getDrawable()).getBitmap();
		assertFalse(shown.isRecycled());
	}

	/** Chooses "从相册选择". */
	private static void chooseGallery(Activity activity) {
		click(activity, R.id.iv_selectphoto);
		// The photo tap opens a dialog whose list item 1 is the gallery choice.
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(choices).performItemClick(1);
	}

	/** Taps the customer's photo, chat and telephone and the car row of a screen whose order has not loaded: none opens anything. */
	private static void tapWithoutOrder(Activity screen) {
		// The screen's photo, chat, phone and car-info views are each tapped once, and none may
		// start a screen.
		for (int id : new int[] { R.id.nwiv_image, R.id.iv_private_chat, R.id.iv_phone, R.id.rl_carinfo }) {
			click(screen, id);
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
