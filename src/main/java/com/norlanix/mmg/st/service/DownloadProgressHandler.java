/*
 * Turns download messages into notification updates and final actions on the owning
 * DownNewApkService. what=1 carries a byte count and redraws the ongoing notification. what=2
 * carries the APK path, clears the notification and opens the package installer. what=3 clears it,
 * shows a failure toast and stops the service.
 */
package com.norlanix.mmg.st.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norlanix.mmg.st.R;
import com.norlanix.util.ToastUtil;

final class DownloadProgressHandler extends Handler{
	final DownNewApkService service;
	DownloadProgressHandler(DownNewApkService service){
		this.service = service;
	}
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (1==msg.what){
			// Percent is bytes divided by bytes-per-percent, e.g. 2,621,440 / 52428 ≈ 50.0, shown
			// as 50%; the int cast truncates.
			float curProcess = Long.parseLong(msg.obj.toString())/this.service.progressStep;
			Log.i("DownNewApkService","curProcess ....."+curProcess);
			service.notification.contentView.setProgressBar(R.id.versionupdate_processbar, 100, (int)curProcess, false);
			service.notification.contentView.setTextViewText(R.id.versionupdate_processtext, service.sizeFormat.format(Long.parseLong(msg.obj.toString())/1024.0/1024.0)+"MB/"+service.totalSizeText+"MB("+(int)curProcess+"%)");
			service.notificationManager.notify(R.string.downnewapk_notifyId, service.notification);
		}else if (2==msg.what){
			Log.i("DownNewApkService","MESSAGE_DOWNCOMPLETE ....."+msg.obj.toString());
			service.notificationManager.cancel(R.string.downnewapk_notifyId);
			String filePath = msg.obj.toString();
			Context context = this.service;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + filePath),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			service.stopSelf();
		}else if (3==msg.what){
			service.notificationManager.cancel(R.string.downnewapk_notifyId);
			ToastUtil.show(service, "下载新版本的"+service.getString(R.string.app_name)+"失败! ");
			service.stopSelf();
		}
	}
}
