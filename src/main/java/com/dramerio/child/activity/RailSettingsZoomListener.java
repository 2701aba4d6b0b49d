/*
 * Logs every map status change's zoom, once as a float and once truncated to int (e.g. 12.9 logs
 * as 12), then has the settings activity refresh its radius label.
 */
package com.dramerio.child.activity;

import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.dramerio.child.app.utils.AppUtils;

class RailSettingsZoomListener implements MKMapStatusChangeListener {
	final RailSettingsActivity activity;
	
	RailSettingsZoomListener(RailSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMapStatusChange(MKMapStatus status) {
		AppUtils.log("onMapStatusChange.zoom:" + status.zoom);
		AppUtils.log("onMapStatusChange.zoom:" +(int)status.zoom);
		activity.refreshRadiusLabel();
	}
	
}
