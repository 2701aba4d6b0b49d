/*
 * Receives row taps from LeftMenuFragment's notice list and holds the fragment it was created for.
 */
package com.dramerio.child.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	final LeftMenuFragment fragment;
	
	NoticeItemClickListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent();
	}

}
