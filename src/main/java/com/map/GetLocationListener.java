/*
 * Each location the client delivers is stored in a package-visible field that GetLocation reads,
 * and then the injected ModifyLocationListener is asked to refresh the screen. The context
 * argument is not kept.
 */
package com.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位监听：记下收到的位置，再让界面更新
 */
public class GetLocationListener implements BDLocationListener {
	private ModifyLocationListener modifyLocationListener;
	/**
	 * Replaced on every callback and null before the first one.
	 */
	BDLocation location;

	public GetLocationListener(Context context, ModifyLocationListener modifyLocationListener) {
		this.modifyLocationListener = modifyLocationListener;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		this.location = location;
		try {
			// Any exception from the screen update is logged and swallowed, so it does not
			// propagate back into the location client's callback.
			modifyLocationListener.modifyUI();
		} catch (Exception e) {
			Log.e("GetLocationListener", "modifyUI", e);
		}
	}
}
