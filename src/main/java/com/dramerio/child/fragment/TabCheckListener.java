/*
 * Moves LeftMenuFragment's pager to the page matching the checked tab: the left, middle and right
 * radio buttons select pages 0, 1 and 2, the order in which onCreateView adds the pages.
 */
package com.dramerio.child.fragment;

import android.widget.RadioGroup;

import com.dramerio.child.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final LeftMenuFragment fragment;
	
	TabCheckListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id; any other id leaves the current page unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.left_radio:
			fragment.pager.setCurrentItem(0);
			break;
		case R.id.middle_radio:
			fragment.pager.setCurrentItem(1);
			break;
		case R.id.right_radio:
			fragment.pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

}
