/*
 * When either alarm option becomes checked, returns alarm_type 1 for the first checkbox and 2 for
 * any other, then closes. Unchecking does nothing.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

class WakeListCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final WakeListActivity activity;

	WakeListCheckedListener(WakeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the button's own state, which matches isChecked, so unchecks are ignored.
		if (buttonView.isChecked()) {
			Intent intent = activity.getIntent();
			if (buttonView == activity.firstCheck) {
				intent.putExtra("alarm_type", 1);
			} else {
				intent.putExtra("alarm_type", 2);
			}
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
