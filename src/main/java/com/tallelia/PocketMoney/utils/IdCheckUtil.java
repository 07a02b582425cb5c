/*
 * Checks 18-character resident ID numbers and reads the birth date and sex from them.
 * IDCardValidate requires the pattern, a real date at positions 7 to 14 (found through
 * getBirthday), and a last character that matches the weighted checksum.
 */
package com.tallelia.PocketMoney.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 18 位身份证号校验（出生日期和校验位）。
 */
public class IdCheckUtil {

	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 校验身份证号：号码<b>不合法</b>时返回 true（调用处以 true 提示“请填写正确的证件号码”）
	 */
	public static boolean IDCardValidate(String id) {
		if (id == null || !id.matches("^\\d{17}[\\dXx]$"))
			return true;
		if (getBirthday(id).length() == 0)
			return true;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		// Each of the first 17 digits is multiplied by its weight; for example, a weighted sum of
		// 189 gives 189 % 11 = 2, so the last character must be X or x.
		return CHECK[sum % 11] != Character.toUpperCase(id.charAt(17));
	}

	/**
	 * 身份证号中的出生日期 yyyy-MM-dd，取不到时为 ""
	 */
	public static String getBirthday(String id) {
		if (id == null || id.length() != 18)
			return "";
		String birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects impossible dates such as a month of 13 or a 30th of February.
		format.setLenient(false);
		try {
			format.parse(birthday);
		} catch (ParseException e) {
			return "";
		}
		return birthday;
	}

	/**
	 * 性别：1 男，2 女（第 17 位奇数为男），取不到时为 0
	 */
	public static int getGender(String id) {
		if (id == null || id.length() != 18 || !Character.isDigit(id.charAt(16)))
			return 0;
		return (id.charAt(16) - '0') % 2 == 1 ? 1 : 2;
	}
}
