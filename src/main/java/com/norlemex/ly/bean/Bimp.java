/*
 * Holds static picture-picking state shared across screens (GridPicShowAdapter reads bmp
 * directly), plus three helpers. revitionImageSize decodes a file at a power-of-two reduced size.
 * comp scales a bitmap down to a size cap. Bitmap2Bytes encodes a bitmap as JPEG for upload.
 */
package com.norlemex.ly.bean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 选图上传时共用的图片：drr 选中的文件路径，bmp 已解码的缩略图，max 已解码到第几张
 */
public class Bimp {
	/** 缩小后长和宽都不超过这个像素数 */
	private static final int MAX_SIDE = 1000;
	/** 上传前缩小图片：长边最多的像素 */
	private static final int UPLOAD_MAX_SIDE = 1024;

	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/** 按 2 的倍数缩小解码图片文件 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// With integer division, a 4000×3000 file goes 1 → 2 (2000 > 1000) → 4 (1000 and 750), so
		// it decodes at about 1000×750. Dimensions that could not be read come back as -1, which
		// ends the loop at once.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(path));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		if (bitmap == null) {
			throw new IOException("无法解码图片：" + path);
		}
		return bitmap;
	}

	/** 长边超过 UPLOAD_MAX_SIDE 时按比例缩小 */
	public static Bitmap comp(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int side = Math.max(w, h);
		if (side <= UPLOAD_MAX_SIDE) {
			return bitmap;
		}
		// Example: 2048×1536 gives a scale of 0.5 and 1024×768. Math.max(1, …) keeps a very thin
		// image from reaching zero width. A bitmap that is already small enough is returned as the
		// same object, not a copy.
		float scale = (float) UPLOAD_MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}

	/** 编码成 JPEG 字节 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 80 trades file size against detail; the result is a fresh array on each call.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		return baos.toByteArray();
	}
}
