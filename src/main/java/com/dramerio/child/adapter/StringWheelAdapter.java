package com.dramerio.child.adapter;

import android.content.Context;

/**
 * The texts of a wheel, one per item. The wheel draws them itself, so the context is not kept.
 */
public class StringWheelAdapter {
	private final String[] items;

	public StringWheelAdapter(Context context, String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		// index must be from 0 to getItemsCount() - 1, otherwise ArrayIndexOutOfBoundsException is
		// thrown.
		return items[index];
	}
}
