/*
 * Caches one relation row's name, mobile number, unbind text and head image views; the holder is
 * kept as the row's tag.
 */
package com.dramerio.child.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RelationListHolder {

	final RelationListAdapter adapter;

	TextView nameText;

	ImageView headImage;

	TextView mobileText;

	TextView unbindText;

	RelationListHolder(RelationListAdapter adapter) {
		this.adapter = adapter;
	}
}
