/*
 * Static string checks built on regular expressions, where the pattern checks return false for
 * null, plus a dp-to-pixel conversion that uses the screen density.
 */
package com.tallelia.PocketMoney.utils;

import android.content.Context;

import java.util.regex.Pattern;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 11 位手机号
	 */
	public static boolean isCellphone(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isChinese(String str) {
		return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
	}

	/**
	 * 车牌号：省简称 + 字母 + 5 位字母或数字，如 沪A12345
	 */
	public static boolean isCarNumber(String str) {
		return str != null && Pattern.matches("^[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5}$", str);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.75 is 137.5,
		// which becomes 138.
		return (int) (dpValue * scale + 0.5f);
	}
}
