/*
 * Performs the HTTP download of the APK off the main thread and reports back through a Handler.
 * doInBackground unpacks a positional argument array, streams the response body into a freshly
 * emptied file, and periodically posts byte counts. onPostExecute then posts what=2 with the file
 * path on success, or what=3 on failure. The downloaded flag is the only channel from the
 * background work to onPostExecute.
 */
package com.norlanix.mmg.st.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.norlanix.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class DownloadApkTask extends AsyncTask<Object, Integer, Void>{
	DecimalFormat sizeFormat = new DecimalFormat("#0.0");
	float progressStep;
	String saveDir;// 保存路径
	String apkFileName;
	Notification notification;
	NotificationManager notificationManager;
	Context context;
	String apkUrl;
	Handler handler;
	int notificationId;
	String totalSizeText;
	int updateCounter = 0;
	boolean downloaded = false;// 是否下载完成

	/**
	 * Slots 0 to 8 must match the order DownNewApkService passes; a wrong type in any slot throws
	 * ClassCastException before any file work.
	 */
	private Void downloadApk(Object... args){
		// 得到下载参数
		saveDir = (String) args[0];
		apkFileName = (String) args[1];
		notification = (Notification) args[2];
		notificationId = ((Integer)args[3]).intValue();
		totalSizeText = (String) args[4];
		progressStep = ((Float) args[5]).floatValue();
		context = (Context) args[6];
		handler = (Handler) args[7];
		apkUrl = (String) args[8];
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建临时文件
		FileUtils.createFile(saveDir, apkFileName);
		// The path is plain concatenation, so saveDir must already end with a separator.
		File tmpFile = new File(saveDir+apkFileName);
		InputStream inputStream = null;
		RandomAccessFile outputStream = null;
		DefaultHttpClient client = null;
		try {
			// On either branch the file ends up newly created and empty, so any earlier copy is
			// discarded.
			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
			}else {
				tmpFile.delete();
				tmpFile.createNewFile();
			}
			// 初始化下载参数
			long hasReadBytes = tmpFile.length();// 已经读取的字节
			outputStream = new RandomAccessFile(tmpFile, "rw");
			// The file was just emptied, so this seeks to offset 0 and writing starts at the
			// beginning.
			outputStream.seek(hasReadBytes);
			long currentBytes = 0;// 当前的字节数
			client = new DefaultHttpClient();
			HttpParams httpParams = client.getParams();
			// 6 s to connect and 30 s between reads; a timeout surfaces as an IOException and
			// leaves downloaded false.
			HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpGet get = new HttpGet(apkUrl);
			HttpResponse response = client.execute(get);
			// Any status other than 200, or a missing entity or stream, falls through without
			// setting downloaded, so onPostExecute reports failure.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				HttpEntity entity = response.getEntity();
				if (entity != null){
					inputStream = entity.getContent();
					if (inputStream != null){
						byte[] buffer = new byte[1024*1024];
						int readBytes = 0;
						while((readBytes=inputStream.read(buffer))!=-1){
							outputStream.write(buffer, 0, readBytes);
							currentBytes += readBytes;
							// 每读取十次才更新一次进度
							if (updateCounter<10){
								++updateCounter;
								continue;
							}
							updateCounter = 0;
							DownNewApkService.sendHandlerMessage(handler, currentBytes);
						}
						// Reached only when the stream hits end of input; an exception during
						// reading skips it.
						downloaded = true;
						// 关闭流
						if (inputStream != null){
							inputStream.close();
							inputStream = null;
						}
						// 关闭HttpClient
						get.abort();
						client.getConnectionManager().shutdown();
					}
					if (outputStream != null){
						outputStream.close();
						outputStream = null;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 下载失败时也关闭HttpClient(连同其输入流)和文件
			if (client != null){
				client.getConnectionManager().shutdown();
			}
			try {
				if (outputStream != null){
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		Message msg = handler.obtainMessage();
		// 下载失败时不打开安装界面
		msg.what = downloaded ? 2 : 3;
		msg.obj = saveDir+apkFileName;
		handler.sendMessage(msg);
	}

	@Override
	protected Void doInBackground(Object... args) {
		return downloadApk(args);
	}
	
}
