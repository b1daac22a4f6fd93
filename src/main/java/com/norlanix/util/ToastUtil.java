/*
 * Shows short or long toasts, posting to the main looper when called from another thread.
 */
package com.norlanix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// 可在工作线程中调用: 提示总是在主线程显示
public final class ToastUtil {

	public static void show(Context context, String text) {
		post(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String text) {
		post(context, text, Toast.LENGTH_LONG);
	}

	private static void post(final Context context, final String text, final int duration) {
		// A thread without a looper has myLooper null, so it also takes the posting path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
