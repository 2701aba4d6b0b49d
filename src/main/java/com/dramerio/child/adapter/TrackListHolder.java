/*
 * Caches a track row's date text view; the holder is kept as the row's tag.
 */
package com.dramerio.child.adapter;

import android.widget.TextView;

class TrackListHolder {

	final TrackListAdapter adapter;

	TextView dateText;

	TrackListHolder(TrackListAdapter adapter) {
		this.adapter = adapter;
	}
}
