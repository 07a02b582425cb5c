/*
 * Checks that toEnglish turns a Chinese character into one pinyin reading without tone marks,
 * keeping ü, and returns any other character unchanged.
 */
package com.tallelia.PocketMoney.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseToEnglishTest {

	@Test
	public void hanziGiveTheirFirstReading() {
		assertEquals("zhong", ChineseToEnglish.toEnglish('中'));
		assertEquals("l\u00fc", ChineseToEnglish.toEnglish('绿'));
		// This character has more than one reading; the first, xing, is returned.
		assertEquals("xing", ChineseToEnglish.toEnglish('行'));
	}

	@Test
	public void otherCharactersStayAsTheyAre() {
		assertEquals("A", ChineseToEnglish.toEnglish('A'));
		assertEquals("7", ChineseToEnglish.toEnglish('7'));
		// A full-width comma is also kept as it is.
		assertEquals("，", ChineseToEnglish.toEnglish('，'));
	}
}
