/*
 * Redraws the rail circle on zoom changes: each status change is logged, and only a zoom differing
 * from the stored radiusScale by more than 0.000001 updates radiusScale and calls
 * updateCircleSize.
 */
package com.dramerio.child.activity;

import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.dramerio.child.app.utils.AppUtils;

class RailModifyMapStatusListener implements MKMapStatusChangeListener {
	final RailModifyActivity activity;
	
	RailModifyMapStatusListener(RailModifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMapStatusChange(MKMapStatus status) {
		float zoom = status.zoom;
		AppUtils.log("map_zoom:" + activity.radiusScale + " zoom:" + zoom);
		// The tolerance lets callbacks repeating the same float zoom pass without a redraw.
		if (Math.abs(activity.radiusScale - zoom) > 0.000001) {
			activity.radiusScale = zoom;
			activity.updateCircleSize();
		}
	}
	
}
