/*
 * Logs each map status change's zoom, both raw and truncated to int (14.7 logs as 14), then has
 * the activity refresh its radius label, without checking whether the zoom actually changed.
 */
package com.dramerio.child.activity;

import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.dramerio.child.app.utils.AppUtils;

class RailModifyZoomListener implements MKMapStatusChangeListener {
	final RailModifyActivity activity;
	
	RailModifyZoomListener(RailModifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMapStatusChange(MKMapStatus status) {
		AppUtils.log("onMapStatusChange.zoom:" + status.zoom);
		AppUtils.log("onMapStatusChange.zoom:" +(int)status.zoom);
		activity.refreshRadiusLabel();
	}
	
}
