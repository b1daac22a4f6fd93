/*
 * Null-safe string checks.
 */
package com.norlanix.util;

public final class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// 取 open 与其后第一个 close 之间的字符串, 找不到时返回 null
	public static String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) {
			// Close is searched only after open, for example ("a[b]c]", "[", "]") gives "b". Any
			// null argument, or a missing open or close, gives null.
			int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}
}
