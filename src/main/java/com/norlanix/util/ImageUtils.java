/*
 * Starts the system crop activity for an image Uri, asking for a square crop returned in the
 * result Intent.
 */
package com.norlanix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ImageUtils {

	// 裁剪图片(1:1), 结果以 "data" Bitmap 返回给 requestCode 5
	public static void cropPhoto(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 5);
	}
}
