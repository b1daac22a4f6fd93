/*
 * Passes image-download results to MainActivity: code -9999 hands over the message's data bundle
 * and obj as text to onImageDownloaded, code 13 hands obj to onImageDownloadFailed, and obj must
 * be non-null for both.
 */
package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

final class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (-9999 == msg.what) {
			MainActivity.onImageDownloaded(activity, msg.getData(), msg.obj.toString());
		} else if (13 == msg.what) {
			MainActivity.onImageDownloadFailed(activity, msg.obj.toString());
		}
	}
}
