/*
 * A ListView with pull-down refresh and pull-up load-more. During a drag it grows the header's
 * visible height or the footer's bottom margin by the finger delta divided by 1.8. On release it
 * starts a refresh if the header passed headerTriggerHeight, or a load if the footer margin passed
 * 50px. A Scroller then animates the header or footer back. The list is its own scroll listener:
 * it records totalItemCount and forwards callbacks to the listener given to setOnScrollListener.
 * Callers end the busy states with stopRefresh and stopLoadMore.
 */
package com.dramerio.child.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dramerio.child.R;

public class MyXListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no position is tracked. It is reset on every action other than down and move.
	 */
	private float lastTouchY = -1;
	private boolean refreshing = false;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private RefreshHeader headerView;
	RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * Stays 0 until something assigns it. At 0, any visible header height counts as past the
	 * trigger.
	 */
	int headerTriggerHeight;
	/**
	 * 0 makes computeScroll animate the header; 1 makes it animate the footer.
	 */
	private int scrollTarget;
	private boolean footerAdded = false;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	private XListViewFooter footerView;
	private boolean loadingMore;
	private int totalItemCount;
	private XListViewListener xListViewListener;
	
	
	private void initView(Context context) {
		this.scroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass setter is used here because the override below only stores the caller's
		// listener.
		super.setOnScrollListener(this);
		this.headerView = new RefreshHeader(context);
		this.headerContent = (RelativeLayout)headerView.findViewById(R.id.xlistview_header_content);
		this.headerTime = (TextView)headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);
		// The footer is created here but added only in setAdapter.
		this.footerView = new XListViewFooter(context);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ListHeaderLayoutListener(this));
		
	}
	
	private void updateFooterMargin(float deltaY) {
		int bottomMargin = footerView.getBottomMargin() + (int) deltaY;
		// The state flips to ready above 50px only while loading is enabled and not already
		// running. setBottomMargin ignores negative results.
		if (pullLoadEnabled && !loadingMore) {
			if (bottomMargin > 50) {
				footerView.setState(XListViewFooter.STATE_READY);
			} else {
				footerView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(bottomMargin);
	}
	
	private void notifyScrollListener() {
		// Only listeners that also implement XListViewScrollListener receive onScrollView.
		if (this.scrollListener instanceof XListViewScrollListener) {
			((XListViewScrollListener) this.scrollListener).onScrollView(this);
		}
	}

	private void resetHeader() {
		int headerVisiableHeight = headerView.getVisiableHeight();
		// Nothing animates when the header is hidden, or when it is refreshing and already at or
		// below the trigger. While refreshing, the header settles at the trigger height; otherwise
		// it collapses to 0. Example: visible 200, trigger 120 and refreshing give a scroll of -80
		// over 400ms.
		if (headerVisiableHeight == 0 ||
				(refreshing && headerVisiableHeight <= headerTriggerHeight))
			return;
		int finalHeight = 0;
		if (refreshing && headerVisiableHeight > headerTriggerHeight)
			finalHeight = headerTriggerHeight;
		scrollTarget = 0;
		scroller.startScroll(0, headerVisiableHeight, 0, finalHeight - headerVisiableHeight, 400);
		invalidate();
	}

	private void resetFooter() {
		int bottomMargin = footerView.getBottomMargin();
		// The footer animates back to 0 only when it has been stretched.
		if (bottomMargin > 0) {
			scrollTarget = 1;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}


	public MyXListView(Context context) {
		super(context);
		initView(context);
	}

	public MyXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void computeScroll() {
		// Each frame applies the Scroller's current y to the part chosen by scrollTarget, then
		// requests another frame until the animation ends.
		if (this.scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				this.headerView.setVisiableHeight(this.scroller.getCurrY());
			} else {
				this.footerView.setBottomMargin(this.scroller.getCurrY());
			}
			this.postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Covers a move that arrives with no down after a reset.
		if (lastTouchY == -1)
			lastTouchY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = event.getRawY() - lastTouchY;
			lastTouchY = event.getRawY();
			// Header pulling is checked first. At the top of the list, a downward drag or an
			// already visible header changes the header height by delta / 1.8, so a 90px drag adds
			// 50px. At the last item, an upward drag or a stretched footer grows the footer
			// margin.
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / 1.8f);
				notifyScrollListener();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterMargin(-deltaY / 1.8f);
			}
			break;
		default:
			// Every other action, including up and cancel, ends the pull.
			lastTouchY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the height is strictly greater than the trigger.
				if (pullRefreshEnabled && headerView.getVisiableHeight() > headerTriggerHeight) {
					refreshing = true;
					// 2: refreshing
					headerView.setState(2);
					if (xListViewListener != null)
						xListViewListener.onRefresh();
				}
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				if (pullLoadEnabled && footerView.getBottomMargin() > 50) {
					// 开始加载
					startLoadMore();
				}
				resetFooter();
			}
			break;
		}
		// The event always goes to super, so normal list scrolling continues.
		return super.onTouchEvent(event);
	}

	final void startLoadMore() {
		// While loadingMore is set, updateFooterMargin leaves the footer state alone until
		// stopLoadMore clears it.
		loadingMore = true;
		this.footerView.setState(XListViewFooter.STATE_LOADING);
		if (xListViewListener != null)	  
            xListViewListener.onLoadMore();   
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for the end-of-list checks in onTouchEvent.
		this.totalItemCount = totalItemCount;
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) { 
		this.scrollListener = l;
	}

	private void updateHeaderHeight(float deltaY) {
		// setSelection(0) keeps the list pinned to the top while the header grows.
		this.headerView.setVisiableHeight((int) deltaY + headerView.getVisiableHeight());
		if (pullRefreshEnabled && !refreshing) {
			// 1: ready to refresh, 0: normal
			if (headerView.getVisiableHeight() > headerTriggerHeight) {
				this.headerView.setState(1);
			} else {
				this.headerView.setState(0);
			}
		}
		setSelection(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// Disabling shrinks the footer content to zero height and removes its click handler.
		// Enabling resets loadingMore and the state and installs FooterClickListener.
		if (!pullLoadEnabled) {
			this.footerView.hideFooterContent();
			this.footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			this.footerView.showFooterContent();
			this.footerView.setState(XListViewFooter.STATE_NORMAL);
			this.footerView.setOnClickListener(new FooterClickListener(this));
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		// Only the header's content is hidden; the header view stays in the list.
		if (!pullRefreshEnabled)
			headerContent.setVisibility(View.INVISIBLE);
		else
			headerContent.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String refreshTime) {
		headerTime.setText(refreshTime);
	}
	
	public void setXListViewListener(XListViewListener l) {
		xListViewListener = l;
	}
	
	public void stopRefresh() {
		// The flag is cleared before resetHeader, so the header collapses to 0 instead of settling
		// at the trigger height.
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		// This has no effect unless a load is running.
		if (loadingMore) {
			loadingMore = false;
			footerView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

}
