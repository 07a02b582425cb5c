// Stand-in for the Baidu location SDK (not served by a registry): com.baidu.location.BDLocationListener,
// which LocationClient calls on the main thread with each result.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
