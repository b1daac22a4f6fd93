/*
 * Loads an image path into an ImageView on a background thread, using the tag to drop results
 * meant for a view that has since been reused. A remote image is fully buffered in memory so that
 * it can be decoded twice: once for its size and once scaled.
 */
package com.norlanix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norlanix.mmg.st.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

// 先显示占位图, 再在后台解码(按 size 缩小)本地文件或 http 图片
public final class ImageLoader {

	public static void load(Context context, final ImageView imageView, final String path, final int size, int placeholderRes) {
		imageView.setImageResource(placeholderRes);
		// The tag records the latest request for this view, which the main-thread callback checks.
		imageView.setTag(path);
		// A null path, or a non-http path with no file, leaves only the placeholder.
		if (path == null || !(path.startsWith("http") || new File(path).exists())) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Bitmap bitmap = decode(path, size);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						// If the view was given another path while decoding, the stale bitmap is
						// discarded.
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap decode(String path, int size) {
		try {
			byte[] data;
			if (path.startsWith("http")) {
				InputStream in = new URL(HttpUtil.serverUrl(path)).openStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				data = out.toByteArray();
			} else {
				data = null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (data != null) {
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} else {
				BitmapFactory.decodeFile(path, options);
			}
			int sample = 1;
			// Halves until the next halving would fall below size. For example, width 1000 with
			// size 200 goes 1, 2, 4 and stops because 125 is less than 200, so it decodes at width
			// 250. A size of 0 or less keeps full size.
			while (size > 0 && options.outWidth / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			// Any failure, whether network, IO or decode, returns null, and the placeholder stays.
			return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options) : BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
