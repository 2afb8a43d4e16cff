/*
 * Resolves paths on storage: it hands Uri-to-path lookup to HeadImageUtils and returns the app's
 * downloads folder, creating it on first use.
 */
package com.norlemex.ly.utils;

import java.io.File;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 外部存储上的路径
 */
public class SDcardUtils {

	public static String getRealFilePath(Context context, Uri uri) {
		return HeadImageUtils.getRealFilePath(context, uri);
	}

	/** 下载文件的目录，不存在就建好 */
	public static File createFileDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// getExternalFilesDir returns null when external storage is unavailable, so the folder
		// then falls back to one of the same name inside internal app storage.
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
