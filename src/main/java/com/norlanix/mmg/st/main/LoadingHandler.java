package com.norlanix.mmg.st.main;

import android.os.Handler;
import android.os.Message;

/**
 * 加载状态更新。
 */
final class LoadingHandler extends Handler {

	final LoadingActivity activity;

	LoadingHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message codes: 19 shows the update dialog (obj is String[]), 15 goes to main, 14 checks
		// the version, 12 shows the failure and 42 shows text (obj is String). Other codes are
		// ignored.
		if (19 == msg.what) {
			LoadingActivity.showUpdateDialog(activity, (String[]) msg.obj);
		} else if (15 == msg.what) {
			LoadingActivity.goToMain(activity);
		} else if (14 == msg.what) {
			LoadingActivity.checkVersion(activity);
		} else if(12 == msg.what) {
			LoadingActivity.showLoadFailed(activity);
		} else if(42 == msg.what) {
			LoadingActivity.showMessage(activity, (String) msg.obj);
		}
	}
}
