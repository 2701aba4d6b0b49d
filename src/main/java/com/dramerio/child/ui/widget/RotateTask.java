/*
 * Worker-side half of a rotation: it posts RotateApplyTask to the UI handler and blocks until the
 * latch is counted down, so WaitDialogTask's closing message follows the finished rotation. An
 * interrupt while waiting is rethrown unchecked.
 */
package com.dramerio.child.ui.widget;

import java.util.concurrent.CountDownLatch;

class RotateTask implements Runnable {
	final CropImageHelper cropper;
	private final float degrees;
	
	RotateTask(CropImageHelper cropper, float degrees) {
		this.cropper = cropper;
		this.degrees = degrees;
	}
	
	@Override
	public void run() {
		CountDownLatch latch = new CountDownLatch(1);
		cropper.handler.post(new RotateApplyTask(this, degrees, latch));

        try {
            latch.await();
        } catch (InterruptedException x) {
            throw new RuntimeException(x);
        }
	}
}
