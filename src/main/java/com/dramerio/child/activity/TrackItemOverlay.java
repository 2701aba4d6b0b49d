package com.dramerio.child.activity;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TrackItemOverlay extends ItemizedOverlay {

    final ChildTrackActivity activity;

    public TrackItemOverlay(ChildTrackActivity activity, Drawable pin, MapView mapView) {
        super(pin, mapView);
        this.activity = activity;
    }

    /**
     * playIndex is set before showTrackPoint, so a later playback goes on from the tapped point.
     */
    @Override
    public boolean onTap(int index) {
        activity.playIndex = index;
        activity.showTrackPoint(index);
        return true;
    }

    /**
     * Returning false leaves taps on empty map areas to other handlers.
     */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

}
