package com.dramerio.child.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over a CropImageView: kept in image coordinates (cropRectF) and mapped
 * to the screen (cropRect) through imageMatrix. The active one dims the image outside it and shows
 * a handle on each edge; dragging inside moves it, dragging an edge grows it.
 */
public class CropHighlightView {
	/** hitTest results: a miss, the four edges (combined at corners), and inside. */
	static final int HIT_NONE = 1, HIT_LEFT = 2, HIT_RIGHT = 4, HIT_TOP = 8, HIT_BOTTOM = 16, HIT_MOVE = 32;
	/**
	 * Edge hit tolerance in screen pixels. Handles are drawn half this size on each side, 20
	 * pixels square.
	 */
	private static final float HYSTERESIS = 20F;
	private final View owner;
	Rect cropRect;
	RectF cropRectF;
	Matrix imageMatrix;
	/** The active highlight; the view zooms to it on layout. */
	boolean needsZoom;
	private boolean hidden;
	private boolean circle, keepAspect;
	private float aspectRatio;
	private RectF imageRect;
	private CropMode mode = CropMode.None;
	private final Paint dimPaint = new Paint();
	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropHighlightView(View owner) {
		this.owner = owner;
		dimPaint.setARGB(125, 50, 50, 50);
		outlinePaint.setStrokeWidth(3F);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * imageRect bounds the crop, both in bitmap coordinates; a circle crop always keeps its aspect.
	 */
	public void setup(Matrix matrix, Rect imageRect, RectF crop, boolean circle, boolean keepAspect) {
		// Matrix and bounds are copied, but crop is kept as given, so moving and growing change
		// the caller's RectF.
		this.imageMatrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		this.cropRectF = crop;
		this.circle = circle;
		this.keepAspect = keepAspect || circle;
		// Fixed at setup. For example, a 200 x 100 crop gives 2, which growBy then keeps.
		this.aspectRatio = crop.width() / crop.height();
		this.mode = CropMode.None;
		update();
	}

	public void init(Matrix matrix, Rect imageRect, RectF crop, boolean circle, boolean keepAspect) {
		setup(matrix, imageRect, crop, circle, keepAspect);
	}

	public boolean isActive() {
		return needsZoom;
	}

	public void setActive(boolean active) {
		needsZoom = active;
	}

	public void setFocus(boolean focus) {
		setActive(focus);
	}

	/** A pending highlight is not drawn. */
	public void setPending(boolean pending) {
		hidden = pending;
	}

	public void setMode(CropMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			owner.invalidate();
		}
	}

	/** Recomputes the screen rectangle from the crop and the image matrix. */
	public void update() {
		// Copied so that mapRect does not change the bitmap-space crop.
		RectF r = new RectF(cropRectF);
		imageMatrix.mapRect(r);
		// Rounded to whole screen pixels, used for drawing and hit tests.
		cropRect = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
	}

	/** The crop in bitmap coordinates. */
	public Rect getCropRect() {
		// Truncates toward zero, so 10.7 becomes 10.
		return new Rect((int) cropRectF.left, (int) cropRectF.top, (int) cropRectF.right, (int) cropRectF.bottom);
	}

	public void draw(Canvas canvas) {
		if (hidden) {
			return;
		}
		Rect r = cropRect;
		// An inactive highlight gets only a black outline, with no dimming and no handles.
		if (!needsZoom) {
			outlinePaint.setColor(Color.BLACK);
			canvas.drawRect(r, outlinePaint);
			return;
		}
		int w = owner.getWidth(), h = owner.getHeight();
		// Four bands around the crop dim everything outside it and never overlap it.
		canvas.drawRect(0, 0, w, r.top, dimPaint);
		canvas.drawRect(0, r.bottom, w, h, dimPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, dimPaint);
		outlinePaint.setColor(0xFFFF8A00);
		if (circle) {
			canvas.drawOval(new RectF(r), outlinePaint);
		} else {
			canvas.drawRect(r, outlinePaint);
		}
		// Handles are drawn only in Grow mode.
		if (mode == CropMode.Grow) {
			float s = HYSTERESIS / 2;
			canvas.drawRect(r.left - s, r.centerY() - s, r.left + s, r.centerY() + s, outlinePaint);
			canvas.drawRect(r.right - s, r.centerY() - s, r.right + s, r.centerY() + s, outlinePaint);
			canvas.drawRect(r.centerX() - s, r.top - s, r.centerX() + s, r.top + s, outlinePaint);
			canvas.drawRect(r.centerX() - s, r.bottom - s, r.centerX() + s, r.bottom + s, outlinePaint);
		}
	}

	/**
	 * Which edges lie within 20 pixels of (x, y), or HIT_MOVE inside, or HIT_NONE.
	 */
	public int hitTest(float x, float y) {
		update();
		Rect r = cropRect;
		// An edge counts only inside the rectangle widened by the tolerance, so a point farther
		// out along the edge's line misses.
		boolean vertical = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizontal = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		// Starts as HIT_NONE, and that bit stays set when edges are ORed in. A left-edge hit is 3,
		// so test for a miss with == HIT_NONE only.
		int hit = HIT_NONE;
		if (Math.abs(r.left - x) < HYSTERESIS && vertical) hit |= HIT_LEFT;
		if (Math.abs(r.right - x) < HYSTERESIS && vertical) hit |= HIT_RIGHT;
		if (Math.abs(r.top - y) < HYSTERESIS && horizontal) hit |= HIT_TOP;
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizontal) hit |= HIT_BOTTOM;
		// Inside counts as a move only when no edge was hit, so edges win near the border.
		if (hit == HIT_NONE && r.contains((int) x, (int) y)) hit = HIT_MOVE;
		return hit;
	}

	/**
	 * Applies a drag of (dx, dy) screen pixels to the part hitTest returned.
	 */
	public void moveHandle(int edge, float dx, float dy) {
		// Refreshes cropRect first, because the scale factors below divide by its size.
		update();
		if (edge == HIT_NONE) {
			return;
		}
		// Screen pixels to bitmap pixels.
		dx *= cropRectF.width() / cropRect.width();
		// For example, a crop 300 bitmap pixels high shown 150 pixels high turns a 10-pixel drag
		// into 20.
		dy *= cropRectF.height() / cropRect.height();
		if (edge == HIT_MOVE) {
			cropRectF.offset(dx, dy);
			// Pushes the crop back inside the image: first off the left and top edges, then off
			// the right and bottom.
			cropRectF.offset(Math.max(0, imageRect.left - cropRectF.left), Math.max(0, imageRect.top - cropRectF.top));
			cropRectF.offset(Math.min(0, imageRect.right - cropRectF.right), Math.min(0, imageRect.bottom - cropRectF.bottom));
		} else {
			// A top or bottom edge ignores horizontal drag, and a left or right edge ignores
			// vertical drag.
			if ((edge & (HIT_LEFT | HIT_RIGHT)) == 0) dx = 0;
			if ((edge & (HIT_TOP | HIT_BOTTOM)) == 0) dy = 0;
			// An outward drag of the left or top edge is negative, so it is negated to grow.
			growBy((edge & HIT_LEFT) != 0 ? -dx : dx, (edge & HIT_TOP) != 0 ? -dy : dy);
		}
		update();
		owner.invalidate();
	}

	/**
	 * Grows the crop by dx on both sides and dy on top and bottom, within the image and no smaller
	 * than 25 pixels wide.
	 */
	private void growBy(float dx, float dy) {
		if (keepAspect) {
			if (dx != 0) {
				// With a fixed aspect, the nonzero axis sets the other. For example, ratio 2 and
				// dx 10 give dy 5.
				dy = dx / aspectRatio;
			} else {
				dx = dy * aspectRatio;
			}
		}
		RectF r = new RectF(cropRectF);
		// Growth is capped at what still fits in the image. The spare width is halved because both
		// sides grow.
		if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2;
			if (keepAspect) dy = dx / aspectRatio;
		}
		if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2;
			if (keepAspect) dx = dy * aspectRatio;
		}
		// A negative inset grows each side by dx and the top and bottom by dy.
		r.inset(-dx, -dy);
		float minWidth = 25F;
		if (r.width() < minWidth) r.inset(-(minWidth - r.width()) / 2, 0);
		// With a fixed aspect the minimum height follows the ratio. For example, ratio 2 gives
		// 12.5.
		float minHeight = keepAspect ? minWidth / aspectRatio : minWidth;
		if (r.height() < minHeight) r.inset(0, -(minHeight - r.height()) / 2);
		// Shifts the result back inside the image without changing its size.
		if (r.left < imageRect.left) r.offset(imageRect.left - r.left, 0);
		else if (r.right > imageRect.right) r.offset(imageRect.right - r.right, 0);
		if (r.top < imageRect.top) r.offset(0, imageRect.top - r.top);
		else if (r.bottom > imageRect.bottom) r.offset(0, imageRect.bottom - r.bottom);
		// Writes into the shared crop rectangle.
		cropRectF.set(r);
	}
}
