/*
 * Starts location updates as soon as it is constructed and reads the latest fix from the listener
 * it was given. That listener both receives updates from the client and holds the last location,
 * so each getter returns null until the first callback arrives. stopLocation ends updates on the
 * same client.
 */
package com.map;

import java.util.Locale;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

/**
 * 定位：创建即开始，位置到达后由 GetLocationListener 通知界面。
 * 未定位到之前 getLocation、getlongitude、getLatityde 都是 null。
 */
public class GetLocation {
	private LocationClient locationClient;
	private GetLocationListener listener;

	public GetLocation(GetLocationListener listener, Context context) {
		this.listener = listener;
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(listener);
		locationClient.start();
	}

	/** 地名：城市，没有就用地址，都没有就用经纬度 */
	public String getLocation() {
		BDLocation location = listener.location;
		if (location == null) {
			return null;
		}
		if (location.getCity() != null) {
			return location.getCity();
		}
		if (location.getAddrStr() != null) {
			return location.getAddrStr();
		}
		// This fallback applies when there is neither a city nor an address. Locale.US keeps a dot
		// as the decimal separator, so 39.9142 and 116.4071 become "39.91,116.41".
		return String.format(Locale.US, "%.2f,%.2f", location.getLatitude(), location.getLongitude());
	}

	public String getlongitude() {
		BDLocation location = listener.location;
		return location == null ? null : String.valueOf(location.getLongitude());
	}

	public String getLatityde() {
		BDLocation location = listener.location;
		return location == null ? null : String.valueOf(location.getLatitude());
	}

	public void stopLocation() {
		locationClient.stop();
	}
}
