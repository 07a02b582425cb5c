/*
 * Exercises DESEncryptUtil's hex string round trip with a key string. encrypt gives hex that
 * decrypt turns back into the text, blank input comes back as given, and decrypting with a
 * different key yields null. The last test round-trips from two threads at once so that shared
 * state between calls would show up as a mismatch.
 */
package com.tallelia.PocketMoney.DES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DESEncryptUtilTest {

	@Test
	public void encryptsToHexAndBack() {
		String hex = DESEncryptUtil.encrypt("PAY20141201", "DES_KEY_PLACEHOLDER");
		assertTrue(hex, hex.matches("[0-9A-Fa-f]+"));
		assertNotEquals("PAY20141201", hex);
		assertEquals("PAY20141201", DESEncryptUtil.decrypt(hex, "DES_KEY_PLACEHOLDER"));
	}

	@Test
	public void blankPassesAndBadInputGivesNull() {
		assertEquals("", DESEncryptUtil.encrypt("", "DES_KEY_PLACEHOLDER"));
		assertEquals(" ", DESEncryptUtil.decrypt(" ", "DES_KEY_PLACEHOLDER"));
		String hex = DESEncryptUtil.encrypt("PAY20141201", "DES_KEY_PLACEHOLDER");
		assertNull(DESEncryptUtil.decrypt(hex, "OTHERKEY"));
	}

	@Test
	public void twoThreadsEncryptAndDecryptAtOnce() throws Exception {
		// The one-slot array lets the lambdas record the first mismatch, and a non-null entry also
		// ends both loops early.
		final String[] wrong = new String[1];
		Thread[] threads = new Thread[2];
		for (int t = 0; t < threads.length; t++) {
			// Each thread uses its own text, "PAY20141200" and "PAY20141201", so a result mixed up
			// between threads fails the comparison.
			final String text = "PAY2014120" + t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 2000 && wrong[0] == null; i++)
					if (!text.equals(DESEncryptUtil.decrypt(DESEncryptUtil.encrypt(text, "DES_KEY_PLACEHOLDER"), "DES_KEY_PLACEHOLDER")))
						wrong[0] = text + " at " + i;
			});
			threads[t].start();
		}
		// Both threads are joined before the check, so the assertion sees every round trip.
		for (Thread thread : threads)
			thread.join();
		assertNull(wrong[0]);
	}
}
