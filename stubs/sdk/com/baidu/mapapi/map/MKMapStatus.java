/* Stand-in for the Baidu Map SDK's MKMapStatus (the SDK can't be had here): the map state passed to
 * an MKMapStatusChangeListener. */
package com.baidu.mapapi.map;

public class MKMapStatus {
	public float zoom;
}
