/*
 * Reads this or another installed package's version. A missing package gives "" for the name and 0
 * for the code, instead of throwing.
 */
package com.norlanix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfo {

	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
