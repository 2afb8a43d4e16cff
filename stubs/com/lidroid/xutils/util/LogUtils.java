// Stand-in for xUtils 2's LogUtils: d/i/w/e write to android.util.Log, tagged with the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	public static void d(String content) {
		Log.d(tag(), String.valueOf(content));
	}

	public static void i(String content) {
		Log.i(tag(), String.valueOf(content));
	}

	public static void w(String content) {
		Log.w(tag(), String.valueOf(content));
	}

	public static void e(String content) {
		Log.e(tag(), String.valueOf(content));
	}

	/** 调用者的类名：栈上 LogUtils 之后的第一个类 */
	private static String tag() {
		boolean inLogUtils = false;
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			String name = element.getClassName();
			if (name.equals(LogUtils.class.getName())) {
				inLogUtils = true;
			} else if (inLogUtils) {
				return name.substring(name.lastIndexOf('.') + 1);
			}
		}
		return "LogUtils";
	}
}
