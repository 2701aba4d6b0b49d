/*
 * Caches a message row's head image, nickname, message and time views; the holder is kept as the
 * row's tag.
 */
package com.dramerio.child.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TrackMessageHolder {

	final TrackMessageAdapter adapter;

	ImageView headImage;

	TextView nickText;

	TextView msgText;

	TextView timeText;

	TrackMessageHolder(TrackMessageAdapter adapter) {
		this.adapter = adapter;
	}
}
