/*
 * Hands the bitmap to Gaussfuzzy; the result is smaller than the input by that class's scale
 * factor.
 */
package com.norlemex.ly.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片
 */
public class BlurBitmap {

	public static Bitmap blur(Context context, Bitmap image) {
		return Gaussfuzzy.blurBitmap(image, context);
	}
}
