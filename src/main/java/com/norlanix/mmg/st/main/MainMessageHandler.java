package com.norlanix.mmg.st.main;

import android.os.Bundle;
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
			final Bundle params = msg.getData();
			// msg.obj must be non-null for both codes, since toString() is called on it.
			final String contentBean = msg.obj.toString();
			MainActivity.onImageDownloaded(activity, params, contentBean);
		} else if (13 == msg.what) {
			final String obj = msg.obj.toString();
			MainActivity.onImageDownloadFailed(activity, obj);
		}
	}
}
