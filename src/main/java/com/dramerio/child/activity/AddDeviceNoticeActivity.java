/*
 * Shows the add-device notice screen and registers this activity as the listener of its add-device
 * button, so taps on it reach onClick, which passes them to the base class handler.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dramerio.child.R;

public class AddDeviceNoticeActivity extends BaseActivity {
	private Button addDeviceButton;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_device_view);
		addDeviceButton=((Button) findViewById(R.id.add_device_btn));
		addDeviceButton.setOnClickListener(this);
	}
}
