/*
 * Turns messages into UI work on the looper of the thread that constructs the activity, because
 * the no-argument Handler constructor binds to the current thread. what=1 shows msg.obj as a
 * toast, and what=19 opens the new-version dialog. Other what values are ignored.
 */
package com.norlanix.mmg.st.setting;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.norlanix.util.ToastUtil;

final class SettingHandler extends Handler {
	private final SettingActivity activity;

	public SettingHandler(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (19 == msg.what) {
			// apkInfo is {info, download url, version code}, as built by VersionCheckCallback.
			// Index 0 is shown here, and the confirm listener reads 1 and 2.
			final String[] apkInfo = (String[]) msg.obj;
			new AlertDialog.Builder(activity).setTitle("检测到新版本").setMessage("更新说明：\n" + apkInfo[0]).setNegativeButton("取消", new UpdateCancelListener(activity))
					.setPositiveButton("下载更新", new UpdateConfirmListener(activity, apkInfo)).show();
		} else if (1 == msg.what) {
			ToastUtil.show(activity, msg.obj.toString());
		}
	}
}
