/*
 * Click listener that finishes the capture screen it was built with, whichever view was tapped.
 */
package com.dramerio.child.activity;

import android.view.View;

class CaptureCloseListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureCloseListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
