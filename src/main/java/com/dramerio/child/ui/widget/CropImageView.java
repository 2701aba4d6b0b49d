/*
 * A zoomable image view that draws crop highlight rectangles over the image and lets the user move
 * or resize one, or pick one in face mode. Each CropHighlightView holds its own image matrix.
 * translateBy, syncMatrix and onLayout push every image-matrix change into each highlight and call
 * update, so the overlays follow the image. onTouchEvent reads the CropImageHelper without a null
 * check, so setCropHelper must run before the first touch. setCropBitmap fits the bitmap, creates
 * one centred square crop and zooms to it.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class CropImageView extends ZoomImageView {
	/**
	 * Raw list whose elements are cast to CropHighlightView. setCropView replaces its contents
	 * with a single entry.
	 */
	public ArrayList cropViews = new ArrayList();
	CropHighlightView activeCropView = null;
	/**
	 * Hit code returned by hitTest on ACTION_DOWN. It is passed to moveHandle on every move.
	 */
	int activeHandle;
	/**
	 * Position of the previous event. It is updated after each move, so moveHandle receives
	 * per-event deltas rather than totals since the down.
	 */
	float downX;
	float downY;
	private CropImageHelper cropState;

	public CropImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Deactivates every highlight, then activates only the first one in list order whose hitTest
	 * is not HIT_NONE. If nothing is hit, all stay inactive.
	 */
	private void selectHitView(MotionEvent event) {
		int i;
		for (i = 0; i < cropViews.size(); i++) {
			CropHighlightView cropView = (CropHighlightView) cropViews.get(i);
			cropView.setActive(false);
			cropView.update();
		}
		i = 0;
		while(i < cropViews.size()) {
			CropHighlightView cropView = (CropHighlightView) cropViews.get(i);
			int handle = cropView.hitTest(event.getX(), event.getY());
			if (handle == CropHighlightView.HIT_NONE) { i++; continue; }
			if (!(cropView.isActive())) {
				cropView.setActive(true);
				cropView.update();
			}
			break;
		}
		invalidate();
	}

	private void keepInView(CropHighlightView cropView) {
		int dLeft, dRight, dTop, dBottom;
		Rect rect = cropView.cropRect;
		// dLeft is positive when the rect's left lies before the view's left, and dRight is
		// negative when the rect's right passes the view's right. The left shift wins if both are
		// nonzero. Example: view left 0 and rect left -20 give dLeft 20, so panBy(20, ...).
		dLeft = Math.max(0, this.getLeft() - rect.left);
		dRight = Math.min(0, this.getRight() - rect.right);
		dTop = Math.max(0, this.getTop() - rect.top);
		dBottom = Math.min(0, this.getBottom() - rect.bottom);

		if (dLeft == 0)
			dLeft = dRight;
		if (dTop == 0)
			dTop = dBottom;
		if (dLeft != 0 || dTop != 0)
			panBy(dLeft, dTop);
	}

	private void zoomToCrop( CropHighlightView cropView) {       
		Rect rect = cropView.cropRect;
		float cropWidth = rect.width();
		float cropHeight = rect.height();
		// The target scale lets the crop fill 60% of the tighter view dimension and is never below
		// 1. Example: a 1000x800 view with a 200x200 crop at scale 1 gives min(3.0, 2.4) * 1 =
		// 2.4.
		float zoom = Math.max(1f, Math.min( getWidth() / cropWidth * 0.6f,
				getHeight() / cropHeight * 0.6f)
				* this.getScale());

		// The zoom runs only when the target differs from the current scale by more than 10% of
		// the target; 2.4 against 1 gives 0.58. The crop centre is mapped through the image matrix
		// to view coordinates and used as the pivot.
		if( Math.abs( zoom - this.getScale()) / zoom > 0.1){			
			float[] coordinates = new float[] { cropView.cropRectF.centerX(),
					cropView.cropRectF.centerY() };
			this.getImageMatrix().mapPoints( coordinates);
			this.zoomAt(zoom, coordinates[0], coordinates[1], 300F);
		}

		this.keepInView( cropView);
	}

	/**
	 * The same translation is added to each highlight's matrix, so the overlays move with the
	 * image.
	 */
	@Override protected void translateBy( float distX, float distY) {
		super.translateBy(distX, distY);
		for (int i = 0; i < cropViews.size(); i++) {
			CropHighlightView cropView = (CropHighlightView) cropViews.get(i);
			cropView.imageMatrix.postTranslate(distX, distY);
			cropView.update();
		}

	}

	/**
	 * Here the whole image matrix is copied into each highlight instead of a delta.
	 */
	@Override protected void syncMatrix(float scale, float x, float y) {
		super.syncMatrix( scale, x, y);
		Iterator iterator = this.cropViews.iterator();
		do {
			if(!iterator.hasNext())
				break;
			final CropHighlightView cropView = (CropHighlightView)iterator.next();
			cropView.imageMatrix.set(this.getImageMatrix());
			cropView.update();
		} while(true);
	} 

	public void setCropBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
		fitBitmap(bitmap,true);
		this.setImageMatrix(this.getImageViewMatrix());

		int width = getBitmapWidth();
		int height = getBitmapHeight();
		Rect rect = new Rect(0, 0, width, height);

		// The crop side is 4/5 of the bitmap's shorter side, centred. A 1000x600 bitmap gives side
		// 480, left 260, top 60.
		int cropW = 4 * Math.min(width, height) / 5;
		int left = (width - cropW) / 2;
		int top = (height - cropW) / 2;
		RectF rectF = new RectF(left, top, left + cropW, top + cropW);

		CropHighlightView cropView = new CropHighlightView(this);
		cropView.init(this.getImageViewMatrix(), rect, rectF, false, true);
		cropView.setActive(true);

		this.setCropView( cropView);
		this.zoomToCrop(cropView);
		// The mode is reset after zooming, so no drag is in progress when the user first touches.
		cropView.setMode( CropMode.None);

		this.updateBounds(true, true);
		invalidate();
	}

	/**
	 * Drops every existing highlight, leaving only the given one.
	 */
	public void setCropView( CropHighlightView cropView) {	
		cropViews.clear();	
		cropViews.add(cropView);		
		invalidate();
	}

	@Override protected void onDraw(Canvas canvas) {		
		super.onDraw(canvas);
		int i=0;

		while (i<cropViews.size()) {
			((CropHighlightView) cropViews.get(i)).draw( canvas);
			i++;
		}
	}

	@Override protected void onLayout( boolean changed, int left, int top, int right, int bottom) {
		super.onLayout( changed, left, top, right, bottom);
		// With no bitmap there is no image matrix worth syncing.
		if( getBitmap() == null)
			return;
		Iterator iterator = this.cropViews.iterator();
		do {
			if(!iterator.hasNext())
				break;
			final CropHighlightView cropView = (CropHighlightView)iterator.next();
			cropView.imageMatrix.set(this.getImageMatrix());
			cropView.update();
			if(cropView.needsZoom)
				zoomToCrop( cropView);
		} while(true);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Once a crop has been applied, touches are not consumed at all.
		if(cropState.cropApplied)
			return false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// In face mode, down and move only change which highlight is active. The choice is
				// committed on up.
				if(cropState.faceDetected){
					selectHitView(event);
					break;
				}									
				for (int i = 0; i < cropViews.size(); i++) {
					CropHighlightView cropView = (CropHighlightView) cropViews.get(i);
					int handle = cropView.hitTest(event.getX(), event.getY());
					// Any hit but a move inside the crop area is an edge (grow).
					if (handle == CropHighlightView.HIT_NONE)continue;
					activeHandle = handle;
					activeCropView = cropView;
					downX = event.getX();
					downY = event.getY();
					// HIT_MOVE drags the rect and any other hit resizes it. Only the first hit
					// highlight in list order takes the gesture.
					activeCropView
							.setMode(activeHandle == CropHighlightView.HIT_MOVE ? CropMode.Move
									: CropMode.Grow);
					break;
				}
				break;

			case MotionEvent.ACTION_UP:
				if(cropState.faceDetected){
					// The first active highlight becomes cropState.highlight, the others are
					// marked pending, the view zooms to it and face mode ends. The early return
					// skips updateBounds below.
					for (int i = 0; i < cropViews.size(); i++) {
						CropHighlightView cropView = (CropHighlightView) cropViews.get(i);
						if(cropView.isActive()){
							this.cropState.highlight=cropView;
							for (int j = 0; j < cropViews.size(); j++) {
								if(j!=i) ((CropHighlightView) cropViews.get(j)).setPending(true);
							}
							zoomToCrop( cropView);
							cropState.faceDetected=false;
							return true;
						}
					}
				} else if( this.activeCropView != null){
					zoomToCrop( this.activeCropView);
					activeCropView.setMode( CropMode.None);
				}	
				// Cleared after every up, so a later move without a new down does nothing.
				activeCropView = null;
				break;

			case MotionEvent.ACTION_MOVE:
				if(cropState.faceDetected){
					selectHitView(event);
					break;
				}
				if (activeCropView != null) {
					activeCropView.moveHandle(activeHandle, event.getX()
							- downX, event.getY() - downY);
					downX = event.getX();
					downY = event.getY();
					keepInView( activeCropView);
				}
				break;
		}

		// Bounds are refreshed after up and move, except when the face-selection branch above has
		// already returned.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				updateBounds(true,true);
				break;
			case MotionEvent.ACTION_MOVE:
				updateBounds(true,true);
				break;
		}
		return true;
	}

	public void setCropHelper(CropImageHelper cropState){
		this.cropState=cropState;
	}


}
