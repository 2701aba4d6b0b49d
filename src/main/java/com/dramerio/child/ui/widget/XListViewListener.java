/*
 * Callbacks from MyXListView: onRefresh after a pull past the header trigger, and onLoadMore after
 * a pull-up past 50px.
 */
package com.dramerio.child.ui.widget;

/**
 * 下拉刷新上拉加载监听
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
