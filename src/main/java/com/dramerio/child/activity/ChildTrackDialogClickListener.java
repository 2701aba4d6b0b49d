/*
 * Dialog button listener for the track screen whose click does nothing, for every button.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;

class ChildTrackDialogClickListener implements DialogInterface.OnClickListener {
	final ChildTrackActivity activity;

	ChildTrackDialogClickListener(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
