/*
 * Shows short toasts through one shared instance built from the application context.
 */
package com.norlemex.ly.manager;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastManager {
	private static ToastManager instance;
	private Context context;

	private ToastManager(Context context) {
		// Keeping the application context stops the singleton from holding an activity; only the
		// first caller's context is used.
		this.context = context.getApplicationContext();
	}

	public static synchronized ToastManager getInstance(Context context) {
		if (instance == null) {
			instance = new ToastManager(context);
		}
		return instance;
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
