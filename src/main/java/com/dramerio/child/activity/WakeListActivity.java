/*
 * Shows two checkboxes for the reminder type and preselects one from the alarm_type extra. The
 * right button is hidden, and only the left button is handled, which closes the screen. Both boxes
 * share one WakeListCheckedListener built with this activity.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dramerio.child.R;

public class WakeListActivity extends BaseActivity
{
	CompoundButton.OnCheckedChangeListener checkChangeListener = new WakeListCheckedListener(
			this);
	AdapterView.OnItemClickListener itemClickListener = new WakeListItemClickListener(
			this);
	CheckBox firstCheck;
	private CheckBox secondCheck;

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int alarmType = -1;
		try
		{
			// When extras exist but lack alarm_type, getInt returns 0 rather than throwing, so the
			// second box is preselected.
			alarmType = extras.getInt("alarm_type");
		} catch (NullPointerException e)
		{
			// no extras: nothing is preselected
		}
		setContentView(R.layout.a_wake_list);
		initViews();
		titleText.setText("提醒类型");
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);

		firstCheck = (CheckBox) findViewById(R.id.check_01);
		secondCheck = (CheckBox) findViewById(R.id.check_02); 

		if (alarmType >= 0)
		{
			// 1 selects the first box; 0 and every other non-negative value select the second.
			if (1 == alarmType)
			{
				firstCheck.setChecked(true);
			} else
			{
				secondCheck.setChecked(true);
			}
		}

		// The listeners are attached only after the initial setChecked calls, so preselecting does
		// not trigger WakeListCheckedListener.
		firstCheck.setOnCheckedChangeListener(checkChangeListener);
		secondCheck.setOnCheckedChangeListener(checkChangeListener);
	}
}
