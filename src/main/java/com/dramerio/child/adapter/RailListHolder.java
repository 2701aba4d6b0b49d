/*
 * Caches one rail row's text, check box and button views so binding skips repeated findViewById
 * lookups.
 */
package com.dramerio.child.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

class RailListHolder {

	final RailListAdapter adapter;

	TextView nameText;

	TextView contentText;

	CheckBox checkBox;
	
	Button deleteButton;
	
	Button modifyButton;

	RailListHolder(RailListAdapter adapter) {
		this.adapter = adapter;
	}
}
