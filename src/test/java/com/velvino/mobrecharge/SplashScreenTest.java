/*
 * Starts the splash activity, checks its "Version : 1.0" label, then waits for it to start the
 * next activity and checks that this next activity is LoginActivity.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void showsVersionThenLogin() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("Version : 1.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
		Intent next = null;
		// Polls at most 100 times, 100 ms apart, so about 10 s. If nothing starts, next stays null
		// and the final check fails.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
