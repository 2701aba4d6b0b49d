package com.dramerio.child.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dramerio.child.model.RailInfo;

/**
 * Opens the settings screen for the tapped rail.
 */
class RailListItemClickListener implements AdapterView.OnItemClickListener {
	final RailListActivity activity;
	
	RailListItemClickListener(RailListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is shifted by one because row 0 of the list view is the header; the header and
		// the footer are not rails.
		if (position > 0 && position <= activity.rails.size())
			activity.openRailSettings((RailInfo) activity.rails.get(position-1));
	}
	
}
