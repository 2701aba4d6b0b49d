package com.dramerio.child.ui.widget.wheel;

/**
 * Told each time a wheel's current item changes.
 */
public interface WheelChangingListener {
	/**
	 * Called only for a real change within range, after the new item is set.
	 */
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
