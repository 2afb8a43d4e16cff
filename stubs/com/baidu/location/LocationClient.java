// Stand-in for Baidu location SDK's LocationClient, a device: start() takes Android's last known
// location from LocationManager, names the place with android.location.Geocoder if it answers,
// and reports the fix once to the registered listeners on the main thread. Without a last known
// location nothing is reported.
package com.baidu.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Stopping here only clears the flag, unlike Baidu's stop(), which stops its location service.
	 * A lookup already running goes on, and its fix is dropped at delivery only if start() has not
	 * set the flag again by then.
	 */
	public void stop() {
		started = false;
	}

	public void start() {
		started = true;
		new Thread() {
			public void run() {
				Location last = lastKnownLocation();
				if (last == null) {
					Log.w(TAG, "no last known location");
					return;
				}
				final BDLocation location = name(last.getLatitude(), last.getLongitude());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	/** 各定位来源里最新的一个 */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no permission for " + provider);
			}
		}
		return best;
	}

	private BDLocation name(double latitude, double longitude) {
		String city = null;
		String addr = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					city = address.getLocality();
					addr = address.getAddressLine(0);
				}
			} catch (Exception e) {
				Log.w(TAG, "geocoder: " + e);
			}
		}
		return new BDLocation(latitude, longitude, city, addr);
	}
}
