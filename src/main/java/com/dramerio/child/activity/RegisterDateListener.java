/*
 * Forwards a picked year, month and day unchanged to the registration activity's setDate.
 */
package com.dramerio.child.activity;

import com.dramerio.child.app.utils.ResultCallback;

class RegisterDateListener implements ResultCallback {
	final RegisterActivity activity;
	
	RegisterDateListener(RegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int year, int month, int day) {
		activity.setDate(year, month, day);
	}
	
}
