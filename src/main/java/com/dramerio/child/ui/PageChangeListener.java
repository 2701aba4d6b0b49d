package com.dramerio.child.ui;

/**
 * Told the page a ScrollLayout snaps to.
 */
public interface PageChangeListener {
	/**
	 * Called on every snap, including a snap back to the same page.
	 */
	void onPageSelected(int page);
}
