/*
 * Walks the shop's dealer authentication screens from the mine tab. It checks which screen the
 * auth row opens for each review state, and the two-step submission by a shop that has never been
 * authenticated. State is seeded in the server's JSON records (shops.shopValidate and
 * authValidations) before pushAuthResult sends the review push. Each push is followed by a check
 * of the mine tab's tv_auth_status label. Navigation, photo and push helpers come from MineTest,
 * and captureLeavesNoPicture adds a camera answer whose picture file was deleted.
 */
package com.zendemex.merchant.mine;

import static com.zendemex.merchant.mine.MineTest.choosePhoto;
import static com.zendemex.merchant.mine.MineTest.mineTab;
import static com.zendemex.merchant.mine.MineTest.pushAuthResult;
import static com.zendemex.merchant.mine.MineTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.auth.activity.AuthDetailActivity;
import com.zendemex.merchant.auth.activity.AuthFailActivity;
import com.zendemex.merchant.auth.activity.AuthFirstActivity;
import com.zendemex.merchant.auth.activity.AuthSecondActivity;
import com.zendemex.merchant.auth.activity.AuthWaittingActivity;
import com.zendemex.merchant.auth.activity.UnAuthActivity;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mine.activity.SaleCarBrandActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The shop's authentication with a 4S dealer, from the mine tab.
 */
public class AuthTest extends AppTest {

	@Test
	public void eachAuthenticationStateOpensItsScreen() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.rl_auth);
		AuthDetailActivity detail = next(main, AuthDetailActivity.class);
		waitForText(detail, R.id.tv_shopname, "深圳鹏程汽车4S店");
		assertEquals("0755-86000001", text(detail, R.id.tv_phone));
		// The expected introduction is read back from the server record's brief, so the text is
		// not repeated in the test.
		assertEquals(server.find("authValidations", "shopId", "1").getString("brief"), text(detail, R.id.tv_intruduction));
		click(detail, R.id.rl_sale_cartype);
		Intent cars = shadowOf(detail).getNextStartedActivity();
		assertEquals(SaleCarBrandActivity.class.getName(), cars.getComponent().getClassName());
		// The sale car type row passes the dealer's merchantId, 1, to the brand list.
		assertEquals("1", cars.getStringExtra("merchantId"));

		// The review refuses the shop: the push changes the label, and the reason shows.
		server.find("authValidations", "shopId", "1").put("shopFail", "门店照片不清晰");
		server.find("shops", "shopId", "1").put("shopValidate", "2");
		pushAuthResult("2");
		assertEquals("未通过", text(main, R.id.tv_auth_status));
		click(main, R.id.rl_auth);
		AuthFailActivity fail = next(main, AuthFailActivity.class);
		waitForText(fail, R.id.tv_failreason, "门店照片不清晰");
		click(fail, R.id.btn_authentication);
		assertEquals(AuthFirstActivity.class.getName(), started(fail));
		// Resubmitting from the fail screen starts the first step and closes the fail screen.
		assertTrue(fail.isFinishing());

		// State 0 relabels the row as under review and makes the auth row open the waiting screen.
		pushAuthResult("0");
		assertEquals("审核中", text(main, R.id.tv_auth_status));
		click(main, R.id.rl_auth);
		AuthWaittingActivity waitting = next(main, AuthWaittingActivity.class);
		click(waitting, R.id.btn_detail);
		assertEquals(AuthDetailActivity.class.getName(), started(waitting));
	}

	@Test
	public void anUnauthenticatedShopSubmitsItsDealerForReview() throws Exception {
		JSONObject shop = server.find("shops", "shopId", "1");
		// A shopValidate of -1 and an empty authValidations array put the shop in the
		// never-authenticated state.
		shop.put("shopValidate", "-1");
		server.array("authValidations").clear();
		MainActivity main = mineTab();
		assertEquals("未认证", text(main, R.id.tv_auth_status));
		click(main, R.id.rl_auth);
		UnAuthActivity unauth = next(main, UnAuthActivity.class);
		click(unauth, R.id.btn_authentication);
		AuthFirstActivity first = next(unauth, AuthFirstActivity.class);
		// btn_next is tried three times: with an empty ID, with an ID the server does not know,
		// and with SZ4S0002, which resolves to a dealer.
		click(first, R.id.btn_next);
		waitForToast("请填写4S店的认证ID");
		setText(first, R.id.et_authid, "SZ4S9999");
		click(first, R.id.btn_next);
		waitForToast("认证ID不存在，请向4S店核实");
		setText(first, R.id.et_authid, "SZ4S0002");
		click(first, R.id.btn_next);
		waitForText(first, R.id.tv_shopname, "深圳华南丰田4S店");
		// After a successful lookup the button keeps its label, the ID edit is hidden, and the ID
		// shows as plain text in tv_authid.
		assertEquals("下一步|SZ4S0002", text(first, R.id.btn_next) + "|" + text(first, R.id.tv_authid));
		assertEquals(View.GONE, first.findViewById(R.id.et_authid).getVisibility());

		click(first, R.id.btn_next);
		AuthSecondActivity second = next(first, AuthSecondActivity.class);
		click(second, R.id.btn_next);
		waitForToast("请输入4S店介绍");
		setText(second, R.id.et_desc, "丰田授权经销商，新车销售与售后服务");
		click(second, R.id.btn_next);
		// A description alone is rejected; a photo is required as well.
		waitForToast("请选择有效的证件照片信息");
		choosePhoto(second, R.id.ll_selectphoto);
		// A capture that left no picture keeps the photo taken before.
		captureLeavesNoPicture(second, R.id.ll_selectphoto);
		// The bitmap of the first photo must still be in the view and not recycled after the empty
		// capture.
		assertFalse(((BitmapDrawable) ((ImageView) second.findViewById(R.id.iv_selectphoto)).getDrawable()).getBitmap().isRecycled());
		click(second, R.id.btn_next);
		waitForToast("认证资料已提交，请等待审核");
		// One successful submit finishes all three screens of the flow and opens the waiting
		// screen.
		assertTrue(second.isFinishing() && first.isFinishing() && unauth.isFinishing());
		next(second, AuthWaittingActivity.class);
		// Both the app's cached shop info and the server record move to state 0.
		assertEquals("0", SoftApplication.softApplication.getShopInfo().shopValidate);
		assertEquals("0", shop.getString("shopValidate"));
		JSONObject validation = server.find("authValidations", "shopId", "1");
		// merchantId 2 is the dealer that SZ4S0002 resolved to, and the brief is the description
		// entered above.
		assertEquals("2|丰田授权经销商，新车销售与售后服务", validation.getString("merchantId") + "|" + validation.getString("brief"));
		// The photo was uploaded, so its URL sits under the server's upload path.
		assertTrue(validation.getString("shopImage").startsWith(server.baseUrl() + "upload/"));

		// The review passes.
		shop.put("shopValidate", "1");
		pushAuthResult("1");
		assertEquals("已认证", text(main, R.id.tv_auth_status));
	}

	/** Opens the camera from the row; it answers OK but leaves no picture file. */
	public static void captureLeavesNoPicture(Activity activity, int row) {
		// Registers MineTest.MediaScanner under the media store authority before the camera is
		// opened.
		Robolectric.setupContentProvider(MineTest.MediaScanner.class, MediaStore.AUTHORITY);
		click(activity, row);
		// Item 0 of the photo-source dialog is the camera choice, the same one choosePhoto picks.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Asserting on delete proves the file existed and is now gone, so the OK result really
		// brings no picture.
		assertTrue(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete());
		// RESULT_OK arrives with null data, so the screen can only find its picture through the
		// deleted file.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
	}
}
