/*
 * Downloads bitmaps over HTTP and saves bitmaps as JPEGs into a ly folder under the public
 * Pictures directory, then asks the media scanner to index each file so gallery apps list it.
 */
package com.norlemex.ly.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载图片、保存到相册
 */
public class ImageUtils {

	/** 下载网络图片，失败返回 null（在子线程里调用） */
	public static Bitmap getbitmap(String url) {
		try {
			// The URL goes through HttpClientUtil.toPictureServer, so hosts ending in .example are
			// served by the configured back end; an error status makes getInputStream throw, which
			// ends in null, and data that is not an image also decodes to null.
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpClientUtil.toPictureServer(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try {
				InputStream in = conn.getInputStream();
				Bitmap bm = BitmapFactory.decodeStream(in);
				in.close();
				return bm;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 存到相册目录并通知媒体库 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ly");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting; if writing fails the method returns before
			// the scan broadcast, so the file is not indexed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}
}
