/*
 * A scroll listener that MyXListView also calls through onScrollView while the header is pulled or
 * during its reset animations.
 */
package com.dramerio.child.ui.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * 滚动监听
 */
public interface XListViewScrollListener extends AbsListView.OnScrollListener {
	void onScrollView(View view);
}
