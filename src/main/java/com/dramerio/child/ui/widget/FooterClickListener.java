package com.dramerio.child.ui.widget;

import android.view.View;

/**
 * Starts loading more items when the list footer is clicked.
 */
class FooterClickListener implements View.OnClickListener {
	final MyXListView list;

	FooterClickListener(MyXListView list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		// Each click calls startLoadMore again.
		list.startLoadMore();
	}
}
