/*
 * Passes debug messages straight to Android's Log.d under the given tag.
 */
package com.norlemex.ly.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class MyLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
