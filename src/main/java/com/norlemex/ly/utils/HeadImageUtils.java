/*
 * Starts the system camera and crop screens for a head image, each writing to a fresh JPEG file
 * whose Uri is kept in a public static field, and turns a returned Uri into a file path. A caller
 * launches openCameraImage, then on the result for request 5001 reads imageUriFromCamera and may
 * pass it to cropImage, then on request 5003 reads cropImageUri. Both fields are overwritten on
 * each launch, so a second launch before its result arrives replaces the Uri the earlier result
 * would read.
 */
package com.norlemex.ly.utils;

import java.io.File;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 头像：拍照（请求码 5001）和裁剪（请求码 5003）
 */
public class HeadImageUtils {
	private static final int GET_IMAGE_BY_CAMERA = 5001;
	private static final int CROP_IMAGE = 5003;

	/** 拍照保存的地址 */
	public static Uri imageUriFromCamera;
	/** 裁剪结果的地址 */
	public static Uri cropImageUri;

	public static void openCameraImage(Activity activity) {
		imageUriFromCamera = newImageUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	public static void cropImage(Activity activity, Uri srcUri) {
		cropImageUri = newImageUri();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data false makes the crop screen write its result to EXTRA_OUTPUT instead of
		// returning a bitmap in the result intent; the crop is 1:1 and scaled to 300 by 300
		// pixels.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, CROP_IMAGE);
	}

	private static Uri newImageUri() {
		// The ly/head folder under external storage is created when missing, and files are named
		// by the current time in milliseconds, so two calls in the same millisecond get the same
		// name.
		File dir = new File(Environment.getExternalStorageDirectory(), "ly/head");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
	}

	/** file:// 直接取路径，content:// 从媒体库查 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain path; a content Uri is looked up in the DATA
		// column, and any other scheme, or a query that returns no row, gives null.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return path;
	}
}
