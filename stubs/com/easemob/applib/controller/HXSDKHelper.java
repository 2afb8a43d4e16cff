// Stand-in for the EaseMob 2.x demo "applib" HXSDKHelper: the app's one helper around the chat SDK,
// made by the app's subclass at start.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.util.PathUtil;

public abstract class HXSDKHelper {
	private static HXSDKHelper me;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/** Sets the SDK up for the application: where chat files are kept. */
	public void onInit(Context context) {
		PathUtil.getInstance().initDirs(context.getApplicationContext());
	}
}
