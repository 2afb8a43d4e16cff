package com.norlemex.ly.utils;

import android.content.Context;

public class Utils {

	/** 把 dp 值换成像素（调用处拿它作像素高度） */
	public static float pixelToDp(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
