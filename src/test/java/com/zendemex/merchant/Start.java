/*
 * Runs the app once by hand against the replacement server: it builds WelcomeActivity, lets time
 * pass, and opens each screen that the current one starts, using the started intent. When no
 * screen is started or ten hops are used up, it prints the visible texts of the last screen. The
 * server is stopped in every case.
 */
package com.zendemex.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendemex.merchant.login.activity.WelcomeActivity;
import com.zendemex.merchant.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start (README): the replacement server, then the launcher WelcomeActivity under
 * Robolectric, following the screens it opens; prints what the screen reached shows. Not part of
 * the test run (surefire leaves it out); run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MerchantServer server = new MerchantServer(AppTest.serverPort());
		server.start();
		try {
			Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// At most ten hops, so screens that keep starting one another cannot loop forever.
			for (int i = 0; i < 10; i++) {
				// Advances the paused main looper's clock, which runs posts delayed by up to 3
				// seconds.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
				// The sleep gives replies on background threads time to arrive; the idle after it
				// runs what they posted.
				Thread.sleep(300);
				shadowOf(Looper.getMainLooper()).idle();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				if (intent == null) {
					break;
				}
				System.out.println("opened " + intent.getComponent().getShortClassName());
				// The intent is passed on, so its extras reach the next screen; asSubclass throws
				// if the class is not an Activity.
				activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).setup().get();
			}
			System.out.println("screen: " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// An invisible or gone view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			// The page number is printed 1-based.
			System.out.println("  [page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount() + "]");
		} else if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
