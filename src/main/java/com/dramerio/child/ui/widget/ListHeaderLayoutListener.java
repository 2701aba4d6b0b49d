package com.dramerio.child.ui.widget;

import android.view.ViewTreeObserver;

/**
 * Reads the header content height once it is laid out as the pull-to-refresh trigger height, then
 * unregisters itself.
 */
class ListHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MyXListView list;

	ListHeaderLayoutListener(MyXListView list) {
		this.list = list;
	}

	@Override
	public void onGlobalLayout() {
		list.headerTriggerHeight = list.headerContent.getHeight();
		// Removed after the first pass, so later layouts keep the first height.
		list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
