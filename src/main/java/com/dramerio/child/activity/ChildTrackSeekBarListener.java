/*
 * Slider for playback speed. The value is inverted, so progress 90 gives speed 10, a 1000 ms step,
 * and progress 0 gives speed 100.
 */
package com.dramerio.child.activity;

import android.widget.SeekBar;

class ChildTrackSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ChildTrackActivity activity;

	ChildTrackSeekBarListener(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// At progress 100 the speed is 0, so steps repost with no delay.
		activity.playbackSpeed = 100 - progress;
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
