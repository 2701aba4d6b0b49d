/*
 * Collects a frequency and a limit from two radio groups and closes once both are chosen: each
 * checked button maps to index 0–3 into frequencyOptions or limitOptions, and when neither
 * selectedFrequency nor selectedLimit is -1 the launch intent gets "frequency" and "limit" extras
 * and the activity finishes with RESULT_OK.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dramerio.child.R;

class ReceiveFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final ReceiveListActivity activity;
	
	ReceiveFilterCheckedListener(ReceiveListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// -1 means the checked id matched no known button, so nothing is stored.
		int index = -1;
		if (group == activity.frequencyGroup) {
			switch (checkedId) {
			case R.id.rb_fre01: index = 0; break;
			case R.id.rb_fre02: index = 1; break;
			case R.id.rb_fre03: index = 2; break;
			case R.id.rb_fre04: index = 3; break;
			}
			if (index != -1) activity.selectedFrequency = activity.frequencyOptions[index];
		}
		if (group == activity.limitGroup) {
			index = -1;
			switch (checkedId) {
			case R.id.rb_limit01: index = 0; break;
			case R.id.rb_limit02: index = 1; break;
			case R.id.rb_limit03: index = 2; break;
			case R.id.rb_limit04: index = 3; break;
			}
			if (index != -1) activity.selectedLimit = activity.limitOptions[index];
		}
		// With a frequency already picked, checking the second limit button sets selectedLimit to
		// limitOptions[1] and the screen closes on this same call.
		if (activity.selectedFrequency != -1 && activity.selectedLimit != -1) {
			Intent intent = activity.getIntent();
			intent.putExtra("frequency", activity.selectedFrequency);
			intent.putExtra("limit", activity.selectedLimit);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
	
}
