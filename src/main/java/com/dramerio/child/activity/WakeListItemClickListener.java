/*
 * Item click listener for the wake list whose handler is empty, so tapping a row has no effect
 * through it.
 */
package com.dramerio.child.activity;

import android.view.View;
import android.widget.AdapterView;

class WakeListItemClickListener implements AdapterView.OnItemClickListener {
	final WakeListActivity activity;

	WakeListItemClickListener(WakeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
