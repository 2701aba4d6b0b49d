/*
 * Touches reach this layout in two stages: onInterceptTouchEvent takes a gesture from the children
 * once it moves past the touch slop horizontally, or at once while a snap is still animating.
 * onTouchEvent then scrolls by each move's delta and, on release, picks a page for snapToPage.
 * snapToPage starts the Scroller, and computeScroll moves the view along it on each frame.
 * currentPage is shared state: snapToPage sets it, the release logic reads it, and onMeasure
 * scrolls back to it when the size changes.
 */
package com.dramerio.child.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, one page each the width of the layout. A horizontal drag
 * scrolls them; on release it snaps to the next or previous page on a fling, otherwise to the
 * nearest page, and tells the listener the page it snaps to.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, because the velocity is computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private int currentPage;
	private float lastMotionX;
	private PageChangeListener pageChangeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a resize: page 2 at width 480 scrolls to x 960.
		scrollTo(currentPage * MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child starts where the previous one ended; since all are measured with the
			// layout's width spec, page i usually starts at i times the width.
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	private void snapToPage(int page) {
		// Clamps the target: -1 becomes 0, and past the last child becomes the last child.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		// The duration is twice the distance in milliseconds: from scrollX 300 to page 1 at width
		// 480 gives delta 180 and 360 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// Set before the animation ends, so a fling made during the animation counts from the
		// target page.
		currentPage = page;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(page);
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; postInvalidate keeps the frames coming until the Scroller reports
		// it is done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = event.getX();
			// Taking the down event during a snap sends it to onTouchEvent, which stops the
			// animation.
			return !scroller.isFinished();
		case MotionEvent.ACTION_MOVE:
			return Math.abs(event.getX() - lastMotionX) > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left makes x smaller, so scrollX grows and the next page comes in.
			scrollBy((int) (lastMotionX - event.getX()), 0);
			lastMotionX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so a fast enough one goes back a
			// page.
			if (velocityX > SNAP_VELOCITY && currentPage > 0) {
				snapToPage(currentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
				snapToPage(currentPage + 1);
			} else {
				// Rounds to the nearest page: scrollX 300 at width 480 gives (300 + 240) / 480 =
				// 1.
				snapToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			// Recycled and cleared so the next gesture obtains a fresh tracker with no old
			// movements.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
