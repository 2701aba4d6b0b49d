/*
 * Turns a picked date into the integer queryDate in yyyyMMdd form and reloads the track for it,
 * except on the first callback.
 */
package com.dramerio.child.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.dramerio.child.app.utils.AppUtils;

class ChildTrackDateSetListener implements DatePickerDialog.OnDateSetListener {
	/**
	 * Goes true on the first callback and is never reset here.
	 */
	boolean dateSetArmed;
	final ChildTrackActivity activity;

	ChildTrackDateSetListener(ChildTrackActivity activity) {
		this.activity = activity;
		dateSetArmed = false;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// the first call is skipped; later calls load the chosen day (yyyyMMdd)
		if (dateSetArmed) {
			AppUtils.log("onDateSet...");
			// The month is zero-based and padded to two digits. For example, monthOfYear 2 and
			// dayOfMonth 5 append 03 and 05 after the year.
			activity.queryDate = Integer.valueOf(new StringBuilder()
					.append(year).append(String.format("%02d", 1 + monthOfYear))
					.append(String.format("%02d", dayOfMonth)).toString());
			activity.loadTrackData(false);
		} else {
			dateSetArmed = true;
		}
	}
}
