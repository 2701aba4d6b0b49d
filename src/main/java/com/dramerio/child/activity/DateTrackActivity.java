/*
 * Reuses ChildTrackActivity's screen with the back button shown, the right button hidden and a
 * fixed date title. Tapping back finishes the activity after the parent's click handling has run.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;

import com.dramerio.child.R;

public class DateTrackActivity extends ChildTrackActivity {
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_left:
				this.finish();
				break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
		titleText.setText("2011年11月6日");
	}
}
