// Stand-in for the maker's own qingfengweb library (not to be had): com.qingfengweb.utils.StringUtils,
// the two string checks the app calls.
package com.qingfengweb.utils;

public class StringUtils {

	/** True when s is null or "". */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True when s is null or holds only white space. */
	public static boolean isBlankString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
