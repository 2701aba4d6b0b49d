/*
 * Maps the checked radio button to a tab number: monitor to 1, trace to 2. Other ids are ignored.
 */
package com.dramerio.child.activity;

import android.widget.RadioGroup;

import com.dramerio.child.R;

class ChildTrackCheckedListener implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	final ChildTrackActivity activity;

	ChildTrackCheckedListener(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.monitor_img:
			activity.switchTab(1);
			break;

		case R.id.trace_img:
			activity.switchTab(2);
			break;
		}
	}
}
