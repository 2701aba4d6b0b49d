package com.dramerio.child.app.utils;

/**
 * Receives the date picked in the date dialog.
 */
public interface ResultCallback {
	/**
	 * The date comes as three separate ints, not as one date object.
	 */
	void onResult(int year, int month, int day);
}
