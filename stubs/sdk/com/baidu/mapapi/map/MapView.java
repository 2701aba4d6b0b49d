/* Stand-in for the Baidu Map SDK's MapView (a renderer that can't be had here): a ViewGroup that
 * keeps its centre, zoom (levels 3 to 19) and overlays, tells its MKMapStatusChangeListener when the
 * zoom changes, and places child views added with MapView.LayoutParams at their point on a plain
 * equirectangular projection around the centre (256 px per 360 degrees at zoom 0). No tiles are drawn. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapStatusChangeListener statusListener;
	GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Places a child view at a point; align is a Gravity value (81 = bottom centre on the point). */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}

	public MapController getController() {
		return controller;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	void applyZoom(float level) {
		level = Math.max(3, Math.min(19, level));
		if (level == zoom) {
			return;
		}
		zoom = level;
		requestLayout();
		if (statusListener != null) {
			MKMapStatus status = new MKMapStatus();
			status.zoom = zoom;
			statusListener.onMapStatusChange(status);
		}
	}

	/** The largest zoom level at which the box between the two points fits in the view. */
	public float getZoomToBound(GeoPoint a, GeoPoint b) {
		double span = Math.max(Math.abs(a.getLatitudeE6() - b.getLatitudeE6()),
				Math.abs(a.getLongitudeE6() - b.getLongitudeE6())) / 1e6;
		int pixels = Math.max(256, Math.min(getWidth(), getHeight()));
		if (span == 0) {
			return 19;
		}
		double level = Math.floor(Math.log(360.0 * pixels / 256 / span) / Math.log(2));
		return (float) Math.max(3, Math.min(19, level));
	}

	public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * These three are ignored here; the SDK shows zoom buttons, zooms on double tap and draws a
	 * scale bar.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public void showScaleControl(boolean on) {
	}

	/**
	 * Empty here; the SDK pauses, resumes and frees its map renderer in these.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("mapview_zoom", zoom);
		outState.putInt("mapview_lat", center.getLatitudeE6());
		outState.putInt("mapview_lng", center.getLongitudeE6());
	}

	public void onRestoreInstanceState(Bundle state) {
		zoom = state.getFloat("mapview_zoom", zoom);
		center = new GeoPoint(state.getInt("mapview_lat", center.getLatitudeE6()),
				state.getInt("mapview_lng", center.getLongitudeE6()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (!(child.getLayoutParams() instanceof LayoutParams)) {
				child.layout(0, 0, w, h);
				continue;
			}
			LayoutParams p = (LayoutParams) child.getLayoutParams();
			int x = (int) ((r - l) / 2 + (p.point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * pixelsPerDegree);
			int y = (int) ((b - t) / 2 - (p.point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * pixelsPerDegree);
			int horizontal = p.align & Gravity.HORIZONTAL_GRAVITY_MASK, vertical = p.align & Gravity.VERTICAL_GRAVITY_MASK;
			x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
			y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}
}
