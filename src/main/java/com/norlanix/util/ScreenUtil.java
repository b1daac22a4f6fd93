/*
 * Reads the pixel width and metrics of the display from the context's resources.
 */
package com.norlanix.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
