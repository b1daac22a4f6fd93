/*
 * Button handler for LoadingActivity dialogs that ignores which button fired, dismisses the
 * dialog, then finishes the activity, stopping start-up there.
 */
package com.norlanix.mmg.st.main;

import android.content.DialogInterface;

/**
 * 关闭对话框并结束当前页面。
 */
final class LoadingCloseListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	LoadingCloseListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
