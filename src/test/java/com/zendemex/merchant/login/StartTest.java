/*
 * Robolectric tests check which screen follows the welcome screen. On a first start it opens the
 * three-page guide, whose entry button leads to login. When the SP_WELCOME preferences already
 * hold isFirst as false, the guide is skipped and login follows directly.
 */
package com.zendemex.merchant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.login.activity.SplashActivity;
import com.zendemex.merchant.login.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartTest extends AppTest {

	@Test
	public void firstStartGoesThroughTheGuideToLogin() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// On a fresh start no SP_WELCOME flag is stored, so the welcome screen goes to the guide.
		SplashActivity splash = next(welcome, SplashActivity.class);

		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) splash.findViewById(R.id.ll_dot);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Jumping to the last page without animation and then idling the main looper lets the page
		// listener move the selected dot from 0 to 2.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dots.getChildAt(2).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());

		// The pager keeps several pages as children, so the loop taps the entry button only where
		// it is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View into = pager.getChildAt(i).findViewById(R.id.tv_into);
			if (into.getVisibility() == View.VISIBLE) {
				into.performClick();
			}
		}
		LoginActivity login = next(splash, LoginActivity.class);
		assertEquals("登陆", text(login, R.id.txt_header_title));
		assertEquals("注册", text(login, R.id.tv_right_content));
	}

	@Test
	public void laterStartWithoutLoginSkipsTheGuide() throws Exception {
		// Writing isFirst as false marks the app as started before; commit writes synchronously,
		// so the welcome screen reads the value on create.
		RuntimeEnvironment.getApplication().getSharedPreferences("SP_WELCOME", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The welcome screen moves on after a delay. The looper clock is advanced two seconds, the
		// sleep gives work from other threads time to post, and the second idle runs whatever was
		// posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		next(welcome, LoginActivity.class);
	}
}
