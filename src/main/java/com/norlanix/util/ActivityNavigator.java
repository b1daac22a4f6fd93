/*
 * Starts activities by class from an activity, with an optional request code and optional extras.
 */
package com.norlanix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityNavigator {

	public static void start(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
		startForResult(activity, cls, requestCode, null);
	}

	public static void startForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		// A null bundle, which the two-argument overload always passes, sends the Intent without
		// extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
