/*
 * Relays image-download messages for the detail screen: -9999 goes to onImageDownloaded with the
 * whole message, 13 goes to ignoreEvent, and any other code is dropped.
 */
package com.norlanix.mmg.st.subject;

import android.os.Handler;
import android.os.Message;

final class DetailImageHandler extends Handler {
	final SubjectDetailActivity activity;

	DetailImageHandler(SubjectDetailActivity detailactivity) {
		super();
		activity = detailactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (-9999 == message.what) {
			SubjectDetailActivity.onImageDownloaded(activity, message);
		} else if (13 == message.what) {
			SubjectDetailActivity.ignoreEvent();
		}
	}
}
