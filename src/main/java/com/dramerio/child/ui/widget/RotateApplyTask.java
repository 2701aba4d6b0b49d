/*
 * Runs on the UI handler and replaces the cropper's bitmap with a copy rotated by the given
 * degrees. It hands the copy to the crop view and focuses the first highlight. It then releases
 * the waiting RotateTask worker. Exceptions are ignored, but the latch is still counted down so
 * the worker resumes.
 */
package com.dramerio.child.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.concurrent.CountDownLatch;

class RotateApplyTask implements Runnable {
	final RotateTask task;
	private final float degrees;
	private final CountDownLatch latch;
	
	RotateApplyTask(RotateTask task, float degrees, CountDownLatch latch) {
		this.task = task;
		this.degrees = degrees;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		try {
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees);
			
			// No filtering is applied; rotating a 400x300 image by 90 degrees yields a 300x400
			// bitmap.
			Bitmap rotatedBitmap = Bitmap.createBitmap(task.cropper.bitmap, 
	    			0, 0, 
	    			task.cropper.bitmap.getWidth(), 
	    			task.cropper.bitmap.getHeight(), 
	    			matrix, false);
			task.cropper.bitmap = rotatedBitmap;
			task.cropper.cropView.setCropBitmap(task.cropper.bitmap);
			if (task.cropper.cropView.cropViews.size() > 0) {
				task.cropper.highlight = (CropHighlightView) task.cropper.cropView.cropViews.get(0);
				task.cropper.highlight.setFocus(true);
			}
		} catch (Exception e) {
			// Do nothing
		}
		latch.countDown();
	}
}
