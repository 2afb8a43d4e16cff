package com.norlemex.ly.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * 上传前缩小图片
 */
public class Bimp1 {
	/** 长边最多的像素 */
	private static final int MAX_SIDE = 1024;

	/** 长边超过 MAX_SIDE 时按比例缩小 */
	public static Bitmap comp(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.max(w, h);
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/** 编码成 JPEG 字节 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
}
