package com.sellavo.sharefood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sellavo.sharefood.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: runs the launcher activity under Robolectric against the running
 * stand-in server, follows the screens it opens, and prints the texts of the one it lands on.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		for (int hop = 0; hop < 5; hop++) {
			ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) break;
			try {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(type, next).setup().get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		waitFor("the server's answers", () -> true);
		System.out.println("=== screen: " + current.getClass().getSimpleName() + " ===");
		System.out.print(screenText(current.getWindow().getDecorView()));
		System.out.println("=== end of screen ===");
	}
}
