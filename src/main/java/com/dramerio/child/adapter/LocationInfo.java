/*
 * Holds one location's coordinates, resolved address and optional label. It starts at 0,0 with an
 * empty address and stays unresolved until ReverseGeoListener fills it.
 */
package com.dramerio.child.adapter;

import android.widget.TextView;

class LocationInfo {
	
	final DevicePagerAdapter owner;
	
	TextView label;

	public double lat;
	public double lng;
	String address;

	public boolean resolved;
	
	LocationInfo(DevicePagerAdapter owner) {
		this.owner = owner;
		lat = 0.0;
		lng = 0.0;
		address = "";
		resolved = false;
	}
	
}
