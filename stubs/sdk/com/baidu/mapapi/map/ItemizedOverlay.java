/* Stand-in for the Baidu Map SDK's ItemizedOverlay (the SDK can't be had here): an overlay that keeps
 * its items; the onTap methods are there for subclasses to override (nothing is drawn, so nothing
 * taps them). */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	/**
	 * Ignored here; the SDK draws items using them.
	 */
	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
