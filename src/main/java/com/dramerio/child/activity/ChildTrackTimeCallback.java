package com.dramerio.child.activity;

import com.dramerio.child.app.utils.ResultCallback;

/**
 * Forwards the picker result unchanged to setQueryDate.
 */
class ChildTrackTimeCallback implements ResultCallback {
	final ChildTrackActivity activity;

	ChildTrackTimeCallback(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int requestId, int data, int check) {
		activity.setQueryDate(requestId, data, check);
	}
}
