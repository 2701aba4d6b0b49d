/* Stand-in for the Baidu Map SDK's MKGeneralListener (the SDK can't be had here): network and key
 * state callbacks of BMapManager. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
