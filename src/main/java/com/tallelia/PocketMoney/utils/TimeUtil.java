/*
 * Date helpers built on Calendar and SimpleDateFormat: they format today shifted by a number of
 * days, convert a time string between patterns, and work out whole years of age from a birthday.
 * Every call builds its own formatter, so no formatter is shared across calls.
 */
package com.tallelia.PocketMoney.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/**
	 * 今天加 index 天的日期，按 pattern 格式化（0 为今天）
	 */
	public static String getDateByIndex(int index, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries into month and year, so index -1 on March 1 gives the last day of
		// February.
		calendar.add(Calendar.DAY_OF_MONTH, index);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * 现在加 index 天的时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String findTimeByIndex(int index) {
		return getDateByIndex(index, DATETIME);
	}

	/**
	 * 时间格式转换；fromPattern 为 null 或 "" 时按 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd 解析。
	 * 解析不了时原样返回（null 返回 ""）
	 */
	public static String timeFormatChange(String time, String fromPattern, String toPattern) {
		if (time == null)
			return "";
		Date date = null;
		try {
			if (fromPattern == null || fromPattern.length() == 0) {
				try {
					date = new SimpleDateFormat(DATETIME).parse(time);
				} catch (ParseException e) {
					// If the date-only pattern also fails, the outer catch returns the input
					// unchanged.
					date = new SimpleDateFormat(DATE).parse(time);
				}
			} else {
				date = new SimpleDateFormat(fromPattern).parse(time);
			}
		} catch (ParseException e) {
			return time;
		}
		return new SimpleDateFormat(toPattern).format(date);
	}

	/**
	 * 按生日（yyyy-MM-dd）算周岁，解析不了时为 0
	 */
	public static int getAgeFromBirthday(String birthday) {
		Date date;
		try {
			date = new SimpleDateFormat(DATE).parse(birthday);
		} catch (Exception e) {
			return 0;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Months are zero-based, so June 10 scores 510 and a June 15 birthday scores 515; that
		// birthday is still ahead, so one year is taken off.
		if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH)
				< birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH))
			age--;
		return age < 0 ? 0 : age;
	}
}
