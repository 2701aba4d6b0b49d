/* Stand-in for the Baidu Map SDK's MapController (the SDK can't be had here): moves and zooms its
 * MapView. zoomIn/zoomOut take effect on the next turn of the main looper, as an animated zoom does
 * (the app reads the old level right after calling them). */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		mapView.applyZoom(zoom);
	}

	public void zoomIn() {
		zoomBy(1);
	}

	public void zoomOut() {
		zoomBy(-1);
	}

	private void zoomBy(final int step) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mapView.applyZoom(mapView.getZoomLevel() + step);
			}
		});
	}

	public void setCenter(GeoPoint center) {
		mapView.center = center;
		mapView.requestLayout();
	}

	/**
	 * Ignored here, unlike the SDK, which toggles map clicks.
	 */
	public void enableClick(boolean enabled) {
	}
}
