/*
 * Handles a track-query reply for code 1. A reply of live data (queryDate 0) shows the points,
 * centers on the newest one and schedules the next refresh. A reply for a chosen date hides the
 * point detail and starts playback.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dramerio.child.model.CountListResult;
import com.dramerio.child.ui.widget.ToastUtil;

class ChildTrackLocationHandler extends Handler {
	final ChildTrackActivity activity;

	ChildTrackLocationHandler(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
				try {
					CountListResult response = (CountListResult) msg.obj;
					// When a failure arrives during append polling, the refresh is rescheduled
					// silently. A failure on a first load shows the server info instead.
					if (!(response.status == 1)) {
						if (activity.appendMode) {
							activity.locationHandler.postDelayed(
									activity.locationTask,
									activity.getRefreshInterval());
						} else {
							ToastUtil.show(activity.self, response.info, Toast.LENGTH_SHORT);
						}
						return;
					}
					// When a first load returns no points, the map is centered on the bound
					// device's stored position, but only if both coordinates are above zero.
					if (!activity.appendMode && response.entries.size() == 0
							&& activity.bindInfo.latitude > 0.0
							&& activity.bindInfo.longitude > 0.0) {
						// Degrees are scaled by 1E6 and truncated to int, so 31.2345678 becomes
						// 31234567.
						activity.mapView
								.getController()
								.setCenter(
										new GeoPoint(
												(int) (activity.bindInfo.latitude * 1E6),
												(int) (activity.bindInfo.longitude * 1E6)));
					}
					// Points are merged or replaced according to appendMode before trackPoints is
					// read below.
					activity.applyTrackPoints(response.entries,
							activity.appendMode, activity.queryDate);
					// A queryDate of 0 means the live view, the only case the refresh task
					// reloads.
					if (activity.queryDate == 0) {
						activity.setPointDetailVisible(true);
						// The live view keeps polling by reposting the refresh task after each
						// successful reply.
						activity.locationHandler
								.postDelayed(activity.locationTask,
										activity.getRefreshInterval());
						activity.playTrackLayout.setVisibility(View.GONE);
						if (response.entries.size() > 0) {
							// Centers on the last element of trackPoints, which holds the newest
							// point after the merge.
							activity.mapView
									.getController()
									.setCenter(
											new GeoPoint(
													(int) (activity.trackPoints
															.get(-1 + activity.trackPoints
																	.size()).latitude * 1E6),
													(int) (activity.trackPoints
															.get(-1 + activity.trackPoints
																	.size()).longitude * 1E6)));
							activity.showTrackPoint(-1 + activity.trackPoints
									.size());
						}

						// An online value of exactly 1 picks the other pointer icon.
						if (1 == response.online) {
							activity.setPointerIcon(true);
						} else {
							activity.setPointerIcon(false);
						}
					} else {
						// A chosen date switches to playback and shows the playback controls.
						activity.setPointDetailVisible(false);
						activity.startPlayback();
						activity.playTrackLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
