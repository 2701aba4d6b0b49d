/*
 * One step of track playback. It stops when paused or past the end, and hands the last point to
 * skipToEnd. Otherwise it shows the point and reposts itself.
 */
package com.dramerio.child.activity;

class ChildTrackPlaybackRunnable implements Runnable {
	final ChildTrackActivity activity;

	ChildTrackPlaybackRunnable(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused) {
			return;
		}

		activity.playIndex++;
		if (!(activity.playIndex < activity.trackPoints.size())) {
			return;
		}
		if (activity.playIndex == activity.trackPoints.size() - 1) {
			activity.skipToEnd();
			return;
		}
		activity.showTrackPoint(activity.playIndex);
		// The delay is 100 ms per speed unit, so speed 10 waits 1000 ms.
		activity.playbackHandler.postDelayed(activity.playbackTask,
				100 * activity.playbackSpeed);
	}
}
