/*
 * Refresh task that calls loadTrackData(true) only while queryDate is 0.
 */
package com.dramerio.child.activity;

class ChildTrackRefreshRunnable implements Runnable {
	final ChildTrackActivity activity;

	ChildTrackRefreshRunnable(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.queryDate == 0) {
			activity.loadTrackData(true);
		}
	}
}
