/*
 * On tab changes other than tab "0", leaves edit mode and reloads the rail fragment for the bound
 * device, but only once that fragment exists.
 */
package com.dramerio.child.activity;

import android.widget.TabHost;

class ChildTrackTabChangeListener implements TabHost.OnTabChangeListener {
	final ChildTrackActivity activity;

	ChildTrackTabChangeListener(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		if(tabId.equals("0")) {
			return;
		}

		if ((activity.railFragment != null)) {
			activity.setEditMode(false);
			// The device id is copied in before loadData so the fragment queries the current
			// device.
			activity.railFragment.deviceId = activity.bindInfo.deviceId;
			activity.railFragment.loadData();
		}
	}
}
