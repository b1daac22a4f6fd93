/*
 * Downloads an updated APK in the background and reports progress through a status-bar
 * notification. onStart reads the URL and version from the starting intent, resolves a storage
 * path, then on a worker thread asks HttpUtil for the file size, posts the notification and hands
 * everything to DownloadApkTask. Progress and completion come back as messages to the
 * DownloadProgressHandler created in the constructor. That handler reads this service's
 * notification, step and size fields directly, so they must be set before the task starts.
 */
package com.norlanix.mmg.st.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.norlanix.util.FileUtils;
import com.norlanix.util.StringUtil;
import com.norlanix.util.ToastUtil;
import com.norlanix.mmg.st.R;
import com.norlanix.mmg.st.broadcastreceiver.CloseNotificationReceiver;
import com.norlanix.mmg.st.utils.AppConstants;
import com.norlanix.mmg.st.utils.HttpUtil;

import java.text.DecimalFormat;

public class DownNewApkService extends Service implements AppConstants {
	Handler handler;// 处理下载更新进度
	RemoteViews remoteViews;
	Notification notification;
	NotificationManager notificationManager;
	/**
	 * Bytes per percent, computed in onStart as totalBytes/100 in long arithmetic, e.g. 5,242,880
	 * bytes gives 52428; the handler divides the current byte count by it to get the percent
	 * shown.
	 */
	float progressStep = 0;// 进度条的每一格代表的大小
	long totalBytes = 0;// 总字节数
	String totalSizeText = "";// 总大小的文本，单位是MB, 保留一格小数点
	DecimalFormat sizeFormat = new DecimalFormat("#0.0");
	String savePath;
	String apkUrl;
	String apkFileName;
	public DownNewApkService() {
		super();
		// The handler is created while the service is constructed, so it is bound to that thread's
		// looper and its messages are handled there rather than on the download threads.
		this.handler = new DownloadProgressHandler(this);
	}
	/**
	 * Wraps a byte count as a what=1 message, the code DownloadProgressHandler treats as a
	 * progress update; DownloadApkTask calls it from its background thread.
	 */
	public static void sendHandlerMessage(Handler handler, Object obj){
		Message msg = handler.obtainMessage(1);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Service被首次创建时执行
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("DownNewApkService", "onCreate.......");
	}
	
	@Override
	public void onDestroy() {
		Log.i("DownNewApkService", "onDestroy.......");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("DownNewApkService", "onStart.......");
		super.onStart(intent, startId);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 系统重启服务时intent为null
		if (intent != null && intent.hasExtra("apk_url")){
			apkUrl = intent.getStringExtra("apk_url");
			String versionCode = intent.getStringExtra("versioncode");
			// 没有下载地址时不下载
			if (StringUtil.isEmpty(apkUrl)) {
				return;
			}
			
			//得到下载后apk的存放路径，并判断是否有sd卡
			savePath = FileUtils.getStoragePath(this, "没有SD卡, 不能下载新版本的"+getString(R.string.app_name));
			// With no storage path, post a notice under its own id, whose tap broadcast carries
			// that same id to CloseNotificationReceiver, then stop without downloading.
			if (savePath == null) {
				notification = new Notification(R.drawable.icon, null, System.currentTimeMillis());
		        Intent notifyIntent = new Intent(this, CloseNotificationReceiver.class);
		        notifyIntent.putExtra("notification_id", R.string.downnewapk_notdown_notifyId);
		        PendingIntent pendingIntent = PendingIntent
		                .getBroadcast(this, 0, notifyIntent,
		                        PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(this, getString(R.string.app_name), "没有SD卡, 不能下载新版本! ", pendingIntent);
				notificationManager.notify(R.string.downnewapk_notdown_notifyId, notification);
				stopSelf();
				return;
			}
			// The name is built by concatenation from the versioncode extra, so if that extra is
			// absent the name contains "null".
			apkFileName = "mimigou_"+versionCode+".apk";
			// 网络请求不能在主线程执行
			new Thread() { public void run() {
			try {
				// 获取要下载文件的总大小
				totalBytes = HttpUtil.getFileSize(apkUrl);
				// Formats megabytes with one decimal, e.g. 5,242,880 bytes becomes "5.0".
				totalSizeText = sizeFormat.format(totalBytes/1024.0/1024.0);
				// A size of zero or less, or an exception from the size request, ends with a
				// failure toast and no download task.
				if (totalBytes > 0){
					progressStep = totalBytes/100;
					//生成通知，开始下载
					String title = "正在下载 "+getString(R.string.app_name);
					notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
					// Marked ongoing so the user cannot clear it while the download runs;
					// DownloadProgressHandler cancels it on completion or failure.
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					remoteViews = new RemoteViews(getPackageName(), R.layout.versionupdate);
					remoteViews.setTextViewText(R.id.versionupdate_title, title);
					remoteViews.setTextViewText(R.id.versionupdate_processtext, (0+"MB/"+totalSizeText+"MB(0%)"));
					remoteViews.setProgressBar(R.id.versionupdate_processbar, 100, 0, false);
					notification.contentView = remoteViews;
					notification.contentIntent = PendingIntent.getActivity(DownNewApkService.this, 0,new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
					notificationManager.notify(R.string.downnewapk_notifyId, notification);
					//启动新线程，开始下载
					new DownloadApkTask().execute(savePath+apkFilesDir, apkFileName, notification, 
							R.string.downnewapk_notifyId, totalSizeText, progressStep, DownNewApkService.this, handler, apkUrl);
					return;
				}else {
					ToastUtil.show(DownNewApkService.this, "下载新版本的"+getString(R.string.app_name)+"失败! ");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show(DownNewApkService.this, "下载新版本的"+getString(R.string.app_name)+"失败! ");
			}
			} }.start();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("DownNewApkService", "onStartCommand.......");
		// The default implementation calls onStart, which is where the download actually begins.
		return super.onStartCommand(intent, flags, startId);
	}
	
}
