/*
 * When a media player reaches the end, seeks it back to position zero so the next start plays from
 * the beginning.
 */
package com.dramerio.child.activity;

import android.media.MediaPlayer;

class CaptureCompletionListener implements MediaPlayer.OnCompletionListener {
	final CaptureActivity activity;

	CaptureCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
