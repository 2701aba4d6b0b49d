package com.dramerio.child.ui.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dramerio.child.adapter.StringWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items with one current item; the subclass draws it and turns touches into item
 * changes. Each change is told to the changing listeners.
 */
public abstract class AbstractWheel extends View {
	protected StringWheelAdapter adapter;
	protected int currentItem;
	private final List<WheelChangingListener> changingListeners = new ArrayList<WheelChangingListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(StringWheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter can change the widest text, so the wheel is measured again.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Indexes outside the adapter are ignored. The change is immediate, animated or not.
	 */
	public void setCurrentItem(int index, boolean animated) {
		// A null adapter, an out-of-range index or the current index changes nothing and tells no
		// one.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		// Listeners run after currentItem is set, so getCurrentItem already returns the new index.
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (WheelChangingListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(WheelChangingListener listener) {
		// A listener added twice is called twice.
		changingListeners.add(listener);
	}
}
