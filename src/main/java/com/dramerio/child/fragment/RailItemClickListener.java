package com.dramerio.child.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dramerio.child.model.RailInfo;

/**
 * Opens settings for the tapped rail.
 */
class RailItemClickListener implements AdapterView.OnItemClickListener {
	final SetRailFragment fragment;
	
	RailItemClickListener(SetRailFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// position is offset by one for the list header; the header and the footer are not rails
		if (position > 0 && position <= fragment.railList.size())
			fragment.openRailSettings((RailInfo)fragment.railList.get(position-1));
	}

}
