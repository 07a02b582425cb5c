/*
 * Launches the app twice in one test, with the first launch's stored state still in place, and
 * checks that the first launch leads to the splash screen and the second to the login screen.
 */
package com.tallelia.PocketMoney;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void introOnTheFirstStartThenTheLoginScreen() {
		assertEquals(SplashActivity_.class, StartApp.launch().getClass());
		assertEquals(LoginActivity_.class, StartApp.launch().getClass());
	}
}
