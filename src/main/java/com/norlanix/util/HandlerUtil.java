/*
 * Sends a Message with what, and optionally obj, to the given handler's queue.
 */
package com.norlanix.util;

import android.os.Handler;

public final class HandlerUtil {

	public static void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
}
