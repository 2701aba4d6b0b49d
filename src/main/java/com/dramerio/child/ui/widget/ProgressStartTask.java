/*
 * Runs on the UI handler, sends message 2000 and then releases the worker that waits in
 * WaitDialogTask. The latch is counted down even if sending throws an exception, so that worker is
 * not left blocked.
 */
package com.dramerio.child.ui.widget;

import java.util.concurrent.CountDownLatch;

class ProgressStartTask implements Runnable {
	final WaitDialogTask parent;
	private final CountDownLatch latch;
	
	ProgressStartTask(WaitDialogTask parent, CountDownLatch latch) {
		this.parent = parent;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		try
        {
	        parent.handler.sendMessage(parent.handler.obtainMessage(2000));
        }
        catch(Exception x)
        {
        	// Do nothing
        }

        latch.countDown();
	}
}
