/*
 * Scroll callback for LeftMenuFragment's notice list. It holds the fragment so it can read the
 * notices and the clock text views, and it ignores scroll-state changes.
 */
package com.dramerio.child.fragment;

import android.widget.AbsListView;

import com.dramerio.child.app.utils.AppUtils;

class NoticeScrollListener implements AbsListView.OnScrollListener {
	final LeftMenuFragment fragment;
	
	NoticeScrollListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(!AppUtils.isEmpty(fragment.notices) && fragment.timeText != null && fragment.dateText == null){
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

}
