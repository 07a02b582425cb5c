// Stand-in for the maker's own qingfengweb library (not to be had): com.qingfengweb.javascript.Json.
// fromJson parses a server reply through Gson (callers cast the result); decode reverses the
// server's JavaScript-style escape() of text fields.
package com.qingfengweb.javascript;

import com.google.gson.Gson;

public class Json {

	private static final Gson GSON = new Gson();

	/** Parses json into a new cls; throws Gson's unchecked JsonSyntaxException on bad JSON. */
	public static Object fromJson(String json, Class<?> cls) {
		return GSON.fromJson(json, cls);
	}

	/** Reverses JavaScript's escape(): %XX and %uXXXX become characters, everything else is kept. */
	public String decode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '%') {
				if (i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4)) {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				if (isHex(s, i + 1, 2)) {
					sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int count) {
		if (from + count > s.length()) {
			return false;
		}
		for (int i = from; i < from + count; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
