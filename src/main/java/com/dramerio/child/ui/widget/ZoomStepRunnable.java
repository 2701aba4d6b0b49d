package com.dramerio.child.ui.widget;

/**
 * Moves a ZoomImageView's zoom linearly from one scale to another over the given time, reposting
 * itself until the time is up.
 */
class ZoomStepRunnable implements Runnable {
	final ZoomImageView view;
	private final float fromScale, toScale, cx, cy, durationMs;
	/**
	 * The clock starts when the runnable is created, not when it first runs.
	 */
	private final long startTime = System.currentTimeMillis();

	ZoomStepRunnable(ZoomImageView view, float fromScale, float toScale, float cx, float cy, float durationMs) {
		this.view = view;
		this.fromScale = fromScale;
		this.toScale = toScale;
		this.cx = cx;
		this.cy = cy;
		this.durationMs = durationMs;
	}

	@Override
	public void run() {
		// Clamped so the last step lands exactly on toScale. For example, 300 ms into 600 ms going
		// from 1 to 3 gives 2.
		float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
		view.syncMatrix(fromScale + (toScale - fromScale) * elapsed / durationMs, cx, cy);
		if (elapsed < durationMs) {
			view.post(this);
		}
	}
}
