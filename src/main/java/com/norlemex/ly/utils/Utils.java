/*
 * Converts dp to pixels by the screen density, e.g. 10 dp at density 2.0 gives 20.0 px.
 */
package com.norlemex.ly.utils;

import android.content.Context;

public class Utils {

	/** 把 dp 值换成像素 */
	public static float dpToPixel(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
