// Stand-in for the maker's own qingfengweb library (not to be had): com.qingfengweb.security.Base64,
// the standard alphabet through android.util.Base64 (API 8, so it runs on the app's minSdk 14);
// decode skips line breaks.
package com.qingfengweb.security;

public class Base64 {

	/** Decodes standard Base64; throws IllegalArgumentException on bad input. */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

	/** Encodes on one line, without line breaks. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
