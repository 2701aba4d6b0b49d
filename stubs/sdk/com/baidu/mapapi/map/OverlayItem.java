/* Stand-in for the Baidu Map SDK's OverlayItem (the SDK can't be had here): a marked point of an
 * ItemizedOverlay. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private final String title, snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public Drawable getMarker() {
		return marker;
	}
}
