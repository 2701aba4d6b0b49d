package com.dramerio.child.fragment;

import android.support.v4.view.ViewPager;

import com.dramerio.child.R;

/**
 * Checks the radio button of the page swiped to; the inverse of TabCheckListener.
 */
class PagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final LeftMenuFragment fragment;

	PagerChangeListener(LeftMenuFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		// Pages 0, 1 and 2 map to the left, middle and right radios. Any other page leaves the
		// check as it is.
		switch (position) {
		case 0:
			fragment.tabGroup.check(R.id.left_radio);
			break;
		case 1:
			fragment.tabGroup.check(R.id.middle_radio);
			break;
		case 2:
			fragment.tabGroup.check(R.id.right_radio);
			break;
		default:
			break;
		}
	}

}
