// Stand-in for Baidu location SDK's BDLocationListener: told on the main thread when a fix arrives.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
