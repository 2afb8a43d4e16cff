/*
 * Reports whether the device has an active, connected network, as a boolean or as 1 and 0 for
 * callers that expect an int.
 */
package com.norlemex.ly.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkUtil {

	/** 有网络连接时返回 true */
	public static boolean isNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 0 表示没有网络 */
	public static int isNetworkAvailable(Context context) {
		return isNetWork(context) ? 1 : 0;
	}
}
