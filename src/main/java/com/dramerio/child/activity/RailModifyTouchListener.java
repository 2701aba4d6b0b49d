/*
 * Swallows touches with more than one pointer on the view it is attached to, so pinch gestures
 * never reach it; single-finger touches return false and pass through.
 */
package com.dramerio.child.activity;

import android.view.MotionEvent;
import android.view.View;

class RailModifyTouchListener implements View.OnTouchListener {
	final RailModifyActivity activity;
	
	RailModifyTouchListener(RailModifyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// consume multi-touch events
		if (event.getPointerCount() > 1) return true;
		return false;
	}
	
}
