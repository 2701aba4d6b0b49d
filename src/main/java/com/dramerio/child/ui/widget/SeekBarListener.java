/*
 * Shows the seek bar's progress times 100 in the dialog's toastText, so 5 shows 500. A progress of
 * 1 is pushed up to 2, and that change calls this listener again, which then shows 200.
 */
package com.dramerio.child.ui.widget;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BindChildDialog dialog;
	
	SeekBarListener (BindChildDialog dialog) {
    	this.dialog = dialog;
    }
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (1 == progress) {
			seekBar.setProgress(2);
		} else {
			dialog.toastText.setText(progress * 100 + "");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
