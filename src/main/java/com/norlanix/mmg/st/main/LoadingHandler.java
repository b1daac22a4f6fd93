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
		// Message codes: 19 shows the update dialog (obj is String[]), 15 goes on to main through
		// the category sync, 14 checks the version, 12 opens the category sync and 42 shows text
		// (obj is String). Other codes are ignored.
		if (19 == msg.what) {
			LoadingActivity.showUpdateDialog(activity, (String[]) msg.obj);
		} else if (15 == msg.what) {
			LoadingActivity.startCategorySync(activity);
		} else if (14 == msg.what) {
			LoadingActivity.checkVersion(activity);
		} else if(12 == msg.what) {
			LoadingActivity.openGoodCateSync(activity);
		} else if(42 == msg.what) {
			LoadingActivity.showErrorDialog(activity, (String) msg.obj);
		}
	}
}
