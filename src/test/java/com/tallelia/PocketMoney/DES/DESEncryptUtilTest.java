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
}
