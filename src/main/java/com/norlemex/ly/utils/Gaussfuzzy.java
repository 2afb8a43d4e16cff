/*
 * Blurs a bitmap by scaling it down and then running three passes of a horizontal and a vertical
 * box blur over its ARGB pixels. The result keeps the reduced size.
 */
package com.norlemex.ly.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 高斯模糊（三遍方框模糊近似），用来遮住图片
 */
public class Gaussfuzzy {
	/** 先缩小到 1/SCALE 再模糊，显示时再被拉大 */
	private static final int SCALE = 4;
	private static final int RADIUS = 6;

	public static Bitmap blurBitmap(Bitmap bitmap, Context context) {
		// Example: a 100×50 image becomes 25×12, and max keeps at least one pixel for tiny images.
		int w = Math.max(1, bitmap.getWidth() / SCALE);
		int h = Math.max(1, bitmap.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		// Repeated box passes on each axis approximate a Gaussian.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, w, h, RADIUS, true);
			boxBlur(pixels, w, h, RADIUS, false);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/** 一行（或一列）内取前后 radius 个像素的平均值 */
	private static void boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// Copying the line first keeps every average in a pass based on that line's values from
		// before the pass.
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				line[i] = pixels[horizontal ? l * w + i : i * w + l];
			}
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// Near the edges the window is clipped and n counts only real pixels: i = 0 with
				// radius 6 averages 7 pixels.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = line[k];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each channel is averaged on its own, and integer division truncates.
				pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
