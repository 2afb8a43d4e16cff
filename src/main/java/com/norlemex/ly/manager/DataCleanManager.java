/*
 * Empties the app's internal cache directory, recursing into subfolders.
 */
package com.norlemex.ly.manager;

import java.io.File;

import android.content.Context;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/** 删除 /data/data/包名/cache 下的文件 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	private static void deleteFilesIn(File dir) {
		// A null directory or a failed listing ends the call quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Contents go first because File.delete fails on a directory that is not empty;
				// the cache directory itself is kept.
				deleteFilesIn(f);
			}
			f.delete();
		}
	}
}
