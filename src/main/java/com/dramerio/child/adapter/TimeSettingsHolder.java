/*
 * Caches a time row's text and check box views; the holder is kept as the row's tag.
 */
package com.dramerio.child.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

class TimeSettingsHolder {

	final TimeSettingsAdapter adapter;

	TextView timeText;

	CheckBox checkBox;

	TimeSettingsHolder(TimeSettingsAdapter adapter) {
		this.adapter = adapter;
	}
}
