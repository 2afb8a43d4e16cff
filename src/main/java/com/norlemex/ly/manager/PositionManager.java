/*
 * Wraps one LocationClient and forwards each location fix to the current listener as latitude,
 * longitude and city. getInstance keeps one manager per client: a different client unregisters the
 * old listener and builds a new manager, so a listener set on the old instance no longer receives
 * fixes.
 */
package com.norlemex.ly.manager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理：openPosition 开始定位，位置到达后（主线程）回调 OnAttendListener
 */
public class PositionManager {
	private static PositionManager instance;
	private LocationClient locationClient;
	private BDLocationListener bdLocationListener;
	/**
	 * volatile so the callback sees the latest listener. The callback copies it into a local
	 * first, so it cannot change between the null check and the call.
	 */
	private volatile OnAttendListener onAttendListener;

	private PositionManager(LocationClient locationClient) {
		this.locationClient = locationClient;
		bdLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				OnAttendListener listener = onAttendListener;
				if (listener != null) {
					// When the fix has no city, the address string is sent instead, and that can
					// also be null.
					String city = location.getCity() != null ? location.getCity() : location.getAddrStr();
					listener.onAtttend(location.getLatitude(), location.getLongitude(), city);
				}
			}
		};
		// Registered at construction, so a fix that arrives before setOnAttendListener is dropped.
		locationClient.registerLocationListener(bdLocationListener);
	}

	/** 每个页面带自己的 LocationClient，换了就换一个管理 */
	public static synchronized PositionManager getInstance(LocationClient locationClient) {
		// Clients are compared by identity, so the same client always gets the same manager back.
		if (instance == null || instance.locationClient != locationClient) {
			if (instance != null) {
				instance.locationClient.unRegisterLocationListener(instance.bdLocationListener);
			}
			instance = new PositionManager(locationClient);
		}
		return instance;
	}

	public void setOnAttendListener(OnAttendListener onAttendListener) {
		this.onAttendListener = onAttendListener;
	}

	public void openPosition() {
		// Only starts the client; nothing in this class stops it.
		locationClient.start();
	}

	public interface OnAttendListener {
		void onAtttend(double latitude, double longitude, String cityOrAddress);
	}
}
