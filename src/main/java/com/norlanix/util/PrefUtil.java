/*
 * Reads and writes one private SharedPreferences file shared by the whole app. Writes use apply,
 * so they are visible in memory at once and saved to disk later.
 */
package com.norlanix.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefUtil {
	private static final String PREF_NAME = "com.norlanix.mmg.st";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// 未设置时返回 ""
	public static String getString(Context context, String key) {
		// Callers can rely on a non-null result without their own default.
		return prefs(context).getString(key, "");
	}

	public static String getStringOrDefault(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	// value 为 null 时删除该项
	public static void putString(Context context, String key, String value) {
		// Removing the key means later getString calls return "" and getStringOrDefault returns
		// its default.
		if (value == null) {
			prefs(context).edit().remove(key).apply();
		} else {
			prefs(context).edit().putString(key, value).apply();
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static long getLong(Context context, String key) {
		// An unset key reads as 0.
		return prefs(context).getLong(key, 0);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}
}
