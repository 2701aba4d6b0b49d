/*
 * Moves the settings map to the device's first location fix: while the activity's latitude is 0 it
 * stops the location client, stores longitude and latitude and centers the map; null locations and
 * any later fix do nothing.
 */
package com.dramerio.child.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RailSettingsLocationListener implements BDLocationListener {
	final RailSettingsActivity activity;
	
	public RailSettingsLocationListener(RailSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) return;
		// Latitude 0 marks that no position has been stored yet.
		if (activity.latitude == 0) {
			try {
				activity.locationClient.stop();
				activity.longitude = location.getLongitude();
				activity.latitude = location.getLatitude();
				
				// Degrees are scaled to microdegrees, e.g. a longitude of 120.25 becomes
				// 120250000.
				GeoPoint gp = new GeoPoint((int)(activity.latitude * 1E6), (int)(activity.longitude * 1E6));
				activity.mapView.getController().setCenter(gp);
				activity.mapView.refresh();
			} catch (Exception e) {}
		}
	}
	@Override
	public void onReceivePoi(BDLocation poiLocation) {}
	
}
