/*
 * Blocking Apache HttpClient helpers that return response bodies as UTF-8 strings. Every request
 * gets a fresh client with fixed timeouts, which is shut down when the call ends. serverUrl can
 * redirect every request to another host through a system property. Callers must run them off the
 * main thread.
 */
package com.norlanix.mmg.st.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

// 超时(ConnectTimeoutException/SocketTimeoutException)和IOException都抛给调用者
public final class HttpUtil {
	/**
	 * When set, this header is applied only to get, post and postEntity; getFileSize and image
	 * downloads go without it.
	 */
	public static String userAgent;

	public static String get(String url) throws Exception {
		// Returns null for any status other than 200 or a response without a body, and never an
		// error page's text.
		return execute(new HttpGet(serverUrl(url)));
	}

	public static String post(String url, ArrayList<NameValuePair> params) throws Exception {
		HttpPost post = new HttpPost(serverUrl(url));
		// Parameters are form-encoded as UTF-8. The list must not be null.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return execute(post);
	}

	public static String postEntity(String url, HttpEntity entity) throws Exception {
		HttpPost post = new HttpPost(serverUrl(url));
		post.setEntity(entity);
		return execute(post);
	}

	// 文件大小(Content-Length), 失败时返回 0
	public static long getFileSize(String url) throws Exception {
		HttpGet get = new HttpGet(serverUrl(url));
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(get);
			// Content-Length can be negative when the server omits it, so a result of 0 does not
			// cover every unknown size.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return 0;
			}
			return response.getEntity().getContentLength();
		} finally {
			// abort drops the unread body before the client is shut down, because only the headers
			// were needed.
			get.abort();
			client.getConnectionManager().shutdown();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// cm is checked for null. No active network, or one that is still connecting, gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 系统属性 api.host 设置时(如 http://127.0.0.1:8765), 用它替换请求地址的协议、主机和端口
	public static String serverUrl(String url) {
		String host = System.getProperty("api.host");
		// The url comes back unchanged when the property is unset or empty, when url is null, or
		// when it has no "://".
		if (host == null || host.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		int end = url.indexOf('/', start + 3);
		return end < 0 ? host : host + url.substring(end);
	}

	// 6 秒连接超时, 30 秒读取超时
	public static DefaultHttpClient newClient() {
		// The caller owns the returned client and must shut down its connection manager.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		return client;
	}

	private static String execute(HttpUriRequest request) throws Exception {
		if (userAgent != null) {
			request.setHeader("User-Agent", userAgent);
		}
		DefaultHttpClient client = newClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
				return null;
			}
			// The body is read inside try, before the finally shuts down the connection.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
