/*
 * Wraps Toast.makeText; the returned toast appears only once the caller calls show().
 */
package com.norlemex.ly.view;

import android.app.Activity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Mytoast {

	public static Toast makeText(Activity activity, CharSequence text, int duration) {
		return Toast.makeText(activity, text, duration);
	}
}
