/*
 * Shows the chosen safe distance as progress times 100, for example 5 gives "500".
 */
package com.dramerio.child.activity;

import android.widget.SeekBar;

class SafeDistanceSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final UpdateSafeDistanceActivity activity;

	SafeDistanceSeekBarListener(UpdateSafeDistanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// a progress of 1 is not allowed; move it up to 2
		if (1 == progress) {
			// Setting the progress triggers this callback again with 2, which then shows "200".
			// Progress 0 passes through and shows "0".
			seekBar.setProgress(2);
		} else {
			activity.toastTxt.setText(new StringBuilder().append(progress * 100)
					.toString());
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
