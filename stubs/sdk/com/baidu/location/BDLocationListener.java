/* Stand-in for Baidu Location's BDLocationListener (the SDK can't be had here): receives the fixes of
 * a LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
