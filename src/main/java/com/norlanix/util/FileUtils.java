/*
 * File helpers for the external storage root, for creating empty files and for deleting directory
 * trees.
 */
package com.norlanix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

	// SD卡根目录(以分隔符结尾); 不可用时返回 null, msg 不为 null 时提示
	public static String getStoragePath(Context context, String msg) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		}
		if (msg != null) {
			ToastUtil.show(context, msg);
		}
		return null;
	}

	public static void createFile(String dir, String name) {
		// Missing parent folders are created first. An existing file is left as it is, and an
		// IOException is only printed.
		new File(dir).mkdirs();
		try {
			new File(dir, name).createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 递归删除目录内容; deleteRoot 为 true 时也删除目录本身
	public static void deleteDirectory(String path, boolean deleteRoot) {
		File dir = new File(path);
		// listFiles is null when path is missing or is not a directory, and then only the
		// deleteRoot step runs.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are emptied before their own deletion, because File.delete fails
					// on a non-empty directory.
					deleteDirectory(file.getPath(), true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteRoot) {
			dir.delete();
		}
	}
}
