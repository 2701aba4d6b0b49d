/*
 * Runs on the UI handler while SyncBitmapTask waits. If the given bitmap is non-null and a
 * different object from the cropper's, the view takes it, the old bitmap is recycled and the field
 * updated. An unzoomed view is then centered, and the latch releases the worker.
 */
package com.dramerio.child.ui.widget;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class SetBitmapTask implements Runnable {
	final SyncBitmapTask parent;
	private final Bitmap bitmap;
	private final CountDownLatch latch;
	
	SetBitmapTask(SyncBitmapTask parent, Bitmap bitmap, CountDownLatch latch) {
		this.parent = parent;
		this.bitmap = bitmap;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		if (bitmap != parent.cropper.bitmap && bitmap != null) {
			// The view switches to the new bitmap before the old one is recycled.
			parent.cropper.cropView.replaceBitmap(bitmap, true);
			parent.cropper.bitmap.recycle();
			parent.cropper.bitmap = bitmap;
		}
		if (parent.cropper.cropView.getScale() == 1F) {
			parent.cropper.cropView.center(true, true);
		}
		latch.countDown();
	}
}
