/*
 * BindDeviceAdapter.getView makes one per inflated row, fills its views and keeps it as the row's
 * tag for reuse.
 */
package com.dramerio.child.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one bound-device row's views.
 */
class BindDeviceHolder {

	final BindDeviceAdapter adapter;

	ImageView headImage;

	TextView nameText;

	Button deleteButton;

	Button modifyButton;

	BindDeviceHolder(BindDeviceAdapter adapter) {
		this.adapter = adapter;
	}
}
