/*
 * Worker-side step run under the wait dialog after setBitmap. It posts SetBitmapTask with the
 * current bitmap to the UI handler and waits for it to finish. It then runs face detection on this
 * same thread.
 */
package com.dramerio.child.ui.widget;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class SyncBitmapTask implements Runnable {
	final CropImageHelper cropper;
	
	SyncBitmapTask(CropImageHelper cropper) {
		this.cropper = cropper;
	}
	
	@Override
	public void run() {
		/*
		 * 同步等待
		 */
		CountDownLatch latch = new CountDownLatch(1);
		Bitmap b = cropper.bitmap;
		cropper.handler.post(new SetBitmapTask(this, b, latch));
        try {
            latch.await();
        } catch (InterruptedException x) {
            throw new RuntimeException(x);
        }
        // Called directly rather than on a new thread, so WaitDialogTask's closing message comes
        // only after detection has run and posted its UI follow-up.
        cropper.faceTask.run();
	}
}
