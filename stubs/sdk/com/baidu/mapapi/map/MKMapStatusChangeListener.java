/* Stand-in for the Baidu Map SDK's MKMapStatusChangeListener (the SDK can't be had here): told by
 * MapView when its zoom changes. */
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {
	void onMapStatusChange(MKMapStatus status);
}
