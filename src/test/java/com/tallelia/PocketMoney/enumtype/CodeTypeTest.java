/*
 * Checks both CodeType lookups between numbers and numeral characters, and that unknown input
 * gives 0 or an empty string.
 */
package com.tallelia.PocketMoney.enumtype;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodeTypeTest {

	@Test
	public void numeralsMapBothWays() {
		assertEquals(1, CodeType.getValue("壹"));
		assertEquals(10, CodeType.getValue("拾"));
		assertEquals("叁", CodeType.getName(3));
	}

	@Test
	public void unknownNumeralsGiveZeroOrEmpty() {
		// The plain character for three is not recognised; only the form getName(3) returns maps
		// back.
		assertEquals(0, CodeType.getValue("三"));
		assertEquals(0, CodeType.getValue("加"));
		assertEquals("", CodeType.getName(0));
		assertEquals("", CodeType.getName(11));
	}
}
