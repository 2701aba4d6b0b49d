/* Stand-in for the Baidu Map SDK's OverlayItem (the SDK can't be had here): a marked point of an
 * ItemizedOverlay; as nothing is drawn, it keeps neither the point nor the marker. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	public OverlayItem(GeoPoint point, String title, String snippet) {
	}

	public void setMarker(Drawable marker) {
	}
}
