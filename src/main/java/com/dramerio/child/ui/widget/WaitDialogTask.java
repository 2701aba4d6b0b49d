/*
 * Runs one action on the calling worker thread between two handler messages. It first waits until
 * ProgressStartTask has sent the start message from the handler's thread, then runs the action.
 * The finally block sends the end message even when the action throws.
 */
package com.dramerio.child.ui.widget;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * The handler receives 2000 before the action and 2001 after it.
 */
class WaitDialogTask implements Runnable {
	final CropImageHelper cropper;
	private String message;
	private Runnable action;
	Handler handler;
	
	public WaitDialogTask(CropImageHelper cropper, String message, Runnable action, Handler handler) {
		this.cropper = cropper;
		this.message = message;
		this.action = action;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		CountDownLatch latch = new CountDownLatch(1);
		handler.post(new ProgressStartTask(this, latch));
        try {
            // Blocking here ensures the start message is already sent before the action begins
            // posting its own work.
            latch.await();
        } catch (InterruptedException x) {
            throw new RuntimeException(x);
        }

        try {
        	action.run();
        } finally {
        	handler.sendMessage(handler.obtainMessage(2001));
        }
	}
}
