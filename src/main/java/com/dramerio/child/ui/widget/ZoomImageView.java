package com.dramerio.child.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn through two matrices: the base one fits the bitmap into the view, the supp one
 * holds the user's zoom and pan. The displayed bitmap is kept in a RotatableBitmap.
 */
public class ZoomImageView extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	/**
	 * Starts with no bitmap.
	 */
	private final RotatableBitmap displayed = new RotatableBitmap(null);
	/** Set while a bitmap waits for the first layout to be fitted. */
	private boolean fitPending, resetSuppPending;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs the fit that replaceBitmap put off until the view has a size.
		if (fitPending) {
			fitPending = false;
			replaceBitmap(displayed.getBitmap(), resetSuppPending);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		displayed.setBitmap(bitmap);
	}

	public Bitmap getBitmap() {
		return displayed.getBitmap();
	}

	public int getBitmapWidth() {
		return displayed.getRotatedWidth();
	}

	public int getBitmapHeight() {
		return displayed.getRotatedHeight();
	}

	/**
	 * Shows the bitmap fitted to the view (at most doubled); resetSupp also drops the zoom and pan.
	 * Before the first layout the fit waits for onLayout.
	 */
	public void replaceBitmap(Bitmap bitmap, boolean resetSupp) {
		setImageBitmap(bitmap);
		// Width 0 means the view is not laid out yet, and the fit needs its size.
		if (getWidth() <= 0) {
			fitPending = true;
			resetSuppPending = resetSupp;
			return;
		}
		baseMatrix.reset();
		if (bitmap != null) {
			float w = displayed.getRotatedWidth();
			float h = displayed.getRotatedHeight();
			// Fits the whole bitmap and enlarges it at most two times. For example, 100 x 100 in a
			// 480 x 800 view gives 2, not 4.8.
			float scale = Math.min(Math.min(getWidth() / w, 2F), Math.min(getHeight() / h, 2F));
			// Order matters, since each post applies after the one before: rotate, then scale,
			// then centre.
			baseMatrix.postConcat(displayed.getRotationMatrix());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2F, (getHeight() - h * scale) / 2F);
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	public void fitBitmap(Bitmap bitmap, boolean resetSupp) {
		replaceBitmap(bitmap, resetSupp);
	}

	public void clearCrop() {
		replaceBitmap(null, true);
	}

	/**
	 * Returns the same Matrix object every time, and its contents change on the next call.
	 */
	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// Reads only the supp matrix, so 1 means the fitted size.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Shifts the image so it fills the view along each given axis, or is centred where it is
	 * smaller than the view.
	 */
	public void updateBounds(boolean horizontal, boolean vertical) {
		if (displayed.getBitmap() == null) {
			return;
		}
		// Unrotated bitmap bounds, mapped through the full matrix, which includes the rotation.
		RectF rect = new RectF(0, 0, displayed.getBitmap().getWidth(), displayed.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		translateBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	public void center(boolean horizontal, boolean vertical) {
		updateBounds(horizontal, vertical);
	}

	private static float centerDelta(float start, float end, int viewSize) {
		if (end - start < viewSize) {
			// Smaller than the view, so it is centred. For example, 300 wide in 480 starting at 40
			// gives 50.
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			// Larger than the view, so only a gap at the start or end is closed.
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/**
	 * Post-zoom hook: sets the zoom to scale about (x, y) and re-centres.
	 */
	protected void syncMatrix(float scale, float x, float y) {
		// Scales relative to the current zoom. Going from 1.5 to 3 posts a factor of 2.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, x, y);
		setImageMatrix(getImageViewMatrix());
		updateBounds(true, true);
	}

	/**
	 * Zooms to scale about (cx, cy) over durationMs, one step per frame.
	 */
	public void zoomAt(float scale, float cx, float cy, float durationMs) {
		// Posted, so the first step runs on the UI thread after this call returns.
		post(new ZoomStepRunnable(this, getScale(), scale, cx, cy, durationMs));
	}

	protected void translateBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
	}

	public void panBy(float dx, float dy) {
		translateBy(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}
}
