package com.dramerio.child.ui.widget;

import com.dramerio.child.ui.widget.wheel.AbstractWheel;
import com.dramerio.child.ui.widget.wheel.WheelChangingListener;

/**
 * Rebuilds the day wheel of the date dialog when its year or month wheel changes.
 */
class DateWheelListener implements WheelChangingListener {
	final AvatarPickDialog dialog;

	DateWheelListener(AvatarPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Any change on a wheel this is registered with rebuilds the day wheel, whatever the old
		// and new values are.
		dialog.updateDayWheel(dialog.yearWheel, dialog.monthWheel, dialog.dayWheel);
	}
}
