/*
 * Consumes touches with two or more pointers on the view it is attached to, blocking multi-finger
 * gestures, while single-pointer touches return false and reach the view.
 */
package com.dramerio.child.activity;

import android.view.MotionEvent;
import android.view.View;

class RailSettingsTouchListener implements View.OnTouchListener {
	final RailSettingsActivity activity;
	
	RailSettingsTouchListener(RailSettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// consume multi-touch events
		if (event.getPointerCount() > 1) return true;
		return false;
	}
	
}
