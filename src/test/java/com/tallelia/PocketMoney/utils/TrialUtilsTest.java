/*
 * Checks TrialUtils.getTrial against fixed premium tables. Plans 0 to 2 each yield a set number of
 * named premiums. The price picks one of two bands, 10 falling in the lower and 10.5 in the
 * higher. A price below 5 or plan 3 yields an empty map.
 */
package com.tallelia.PocketMoney.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.Test;

public class TrialUtilsTest {

	@Test
	public void eachPlanHasItsKindsInBothPriceBands() {
		// Plans 0, 1 and 2 give 6, 3 and 8 kinds of cover.
		assertEquals(6, TrialUtils.getTrial(0, 0, 8).size());
		assertEquals(3, TrialUtils.getTrial(1, 0, 8).size());
		assertEquals(8, TrialUtils.getTrial(2, 0, 8).size());
		LinkedHashMap<String, Object> plan2 = TrialUtils.getTrial(2, 0, 12);
		assertEquals(8, plan2.size());
		assertEquals("295.69", plan2.get("盗抢险"));
		assertEquals("238", plan2.get("划痕险"));
	}

	@Test
	public void priceBandsChooseThePremiums() {
		assertEquals("794.58", TrialUtils.getTrial(0, 0, 5).get("车损险"));
		assertEquals("794.58", TrialUtils.getTrial(0, 0, 10).get("车损险"));
		// 10 still takes the lower band's premium; 10.5 takes the higher one.
		assertEquals("1170.2", TrialUtils.getTrial(0, 0, 10.5).get("车损险"));
		// The same kind of cover at the same price differs between plans 0 and 1.
		assertEquals("321.07", TrialUtils.getTrial(1, 0, 11).get("不计免赔"));
		assertEquals("334.47", TrialUtils.getTrial(0, 0, 11).get("不计免赔"));
	}

	@Test
	public void belowFiveOrUnknownPlanGivesNothing() {
		assertTrue(TrialUtils.getTrial(0, 0, 4.9).isEmpty());
		assertTrue(TrialUtils.getTrial(3, 0, 8).isEmpty());
	}
}
