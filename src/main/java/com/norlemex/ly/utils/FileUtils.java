/*
 * Saves a bitmap as a JPEG at quality 90 in a fixed folder on external storage.
 */
package com.norlemex.ly.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 选好的图片另存一份压缩后的 JPEG
 */
public class FileUtils {
	/**
	 * The path is computed once, when the class loads.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/ly/formats/";

	/** 存为 SDPATH 下的 name.JPEG */
	public static void saveBitmap(Bitmap bm, String name) {
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// An existing file with the same name is overwritten.
		File f = new File(dir, name + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			// A write failure is only printed; the caller gets no signal.
			e.printStackTrace();
		} finally {
			// Runs even after a failure; out is still null if opening the file failed.
			closeQuietly(out);
		}
	}

	/** 关闭流，关不上只打印 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
