/*
 * Deletes the app's cache folder on external storage on a background thread. It then reports the
 * result twice: a toast message through the activity's handler, and a broadcast that receivers
 * elsewhere can react to.
 */
package com.norlanix.mmg.st.setting;

import android.content.Intent;
import android.util.Log;

import com.norlanix.util.FileUtils;
import com.norlanix.util.HandlerUtil;

final class ClearCacheThread extends Thread {
	// 发起清除的对话框监听器
	private final ClearCacheDialogListener listener;

	public ClearCacheThread(ClearCacheDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// A null result means no storage path was found. In that case deletion, the message and
		// the broadcast are all skipped.
		String sdcard = FileUtils.getStoragePath(listener.activity, "没有SD卡，无法清除缓存! ");
		// 删除缓存文件夹
		if (null != sdcard) {
			FileUtils.deleteDirectory(sdcard.concat("com.norlanix.mmg.st"), false);
			HandlerUtil.sendMessage(listener.activity.handler, 1, "清除缓存成功! ");
			// 发送清除缓存成功的广播
			Intent intent = new Intent();
			intent.setAction("com.norlanix.mmg.st.broadcastreceiver.ClearCacheSuccessReceiver");
			listener.activity.sendBroadcast(intent);
			Log.i("SettingActivity", "发送清除缓存成功广播");
		}
		// Runs whether or not storage was found, so the progress started by
		// ClearCacheDialogListener always ends.
		listener.activity.hideProgress();
	}
}
