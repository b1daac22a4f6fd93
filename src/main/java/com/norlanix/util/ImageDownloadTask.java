/*
 * A thread that makes sure an image exists at dir+fileName and reports the outcome to a handler. A
 * file already on disk is reported at once. Otherwise, if net is true, it downloads with
 * HttpUtil's client and host override.
 */
package com.norlanix.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norlanix.mmg.st.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

// 下载图片到 dir+fileName; 成功发 what -9999 (obj=本地文件), 失败发 what 13 (obj=tag)
public final class ImageDownloadTask extends Thread {
	private final String url;
	private final String dir;
	private final String fileName;
	private final Handler handler;
	private final String tag;
	private final boolean net;

	public ImageDownloadTask(String url, String dir, String fileName, Handler handler, String tag, boolean net) {
		this.url = url;
		this.dir = dir;
		this.fileName = fileName;
		this.handler = handler;
		this.tag = tag;
		this.net = net;
	}

	@Override
	public void run() {
		File file = new File(dir + fileName);
		// An existing file is never checked or refreshed. With net false and no file, the task
		// reports failure without trying the network.
		if (file.exists() || (net && download(file))) {
			Message msg = handler.obtainMessage(-9999, dir + fileName);
			Bundle bundle = new Bundle();
			bundle.putString("DOWNIMG_TAG", tag);
			bundle.putString("SERVERPATH", url);
			// LOCALPATH holds only the directory, while obj holds the full path.
			bundle.putString("LOCALPATH", dir);
			bundle.putString("FILENAME", fileName);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} else {
			Message msg = handler.obtainMessage(13, tag);
			Bundle bundle = new Bundle();
			bundle.putString("DOWNIMG_TAG", tag);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private boolean download(File file) {
		DefaultHttpClient client = HttpUtil.newClient();
		try {
			HttpResponse response = client.execute(new HttpGet(HttpUtil.serverUrl(url)));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return false;
			}
			// Folders are created only after a 200 response, so a failed request leaves no empty
			// directories.
			new File(dir).mkdirs();
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is removed so that a later run does not treat it as already
			// downloaded.
			file.delete();
			return false;
		} finally {
			// Every exit path shuts down the client, including the early false on a non-200
			// status.
			client.getConnectionManager().shutdown();
		}
	}
}
