/*
 * Lets the user pick a reminder frequency and a limit from two radio groups; checked changes in
 * both groups go to one shared listener that is given this activity. Only the back button is
 * handled, and the right title button is hidden.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.dramerio.child.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收提醒Activity
 */
public class ReceiveListActivity extends BaseActivity {

	/**
	 * One listener serves both groups.
	 */
	RadioGroup frequencyGroup, limitGroup;

	private List items = new ArrayList();

	/**
	 * Both start at -1, the same value the rail screens use for an unset frequency and limit.
	 */
	int selectedFrequency = -1, selectedLimit = -1;
	/**
	 * ReceiveFilterCheckedListener picks from these arrays in button order.
	 */
	int[] frequencyOptions = new int[] { 5, 10, 30, 60 };
	int[] limitOptions = new int[] { 1, 2, 3, 4 };

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before initViews and findViewById; checkListener is a field
		// initializer, so it is already set when both groups attach it.
		setContentView(R.layout.a_receive_list);

		initViews();
		titleText.setText("接收提醒");
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
		frequencyGroup = (RadioGroup) findViewById(R.id.fre_radio_group);
		limitGroup = (RadioGroup) findViewById(R.id.limit_radio_group);

		frequencyGroup.setOnCheckedChangeListener(checkListener);
		limitGroup.setOnCheckedChangeListener(checkListener);
	}

	/*
	 * 频率和次数RadioGroup监听器
	 */
	RadioGroup.OnCheckedChangeListener checkListener = new ReceiveFilterCheckedListener(this);
}
