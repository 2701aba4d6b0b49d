/*
 * Forwards a picked year, month and day unchanged to the track screen's setQueryDate.
 */
package com.dramerio.child.activity;

import com.dramerio.child.app.utils.ResultCallback;

class ChildTrackTimeCallback implements ResultCallback {
	final ChildTrackActivity activity;

	ChildTrackTimeCallback(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int year, int month, int day) {
		activity.setQueryDate(year, month, day);
	}
}
