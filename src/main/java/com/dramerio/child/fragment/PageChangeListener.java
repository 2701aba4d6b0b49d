/*
 * Keeps TrackFragment's page dots and title in step with the pager. On each page selection it
 * reads the device at the pager's current item from the shared static deviceList, and it skips the
 * update when that list is empty.
 */
package com.dramerio.child.fragment;

import android.support.v4.view.ViewPager;

import com.dramerio.child.model.BindInfo;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final TrackFragment owner;

	PageChangeListener(TrackFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		if (TrackFragment.deviceList.size() > 0)
		{
			BindInfo bindInfo = (BindInfo)TrackFragment.deviceList.get(owner.viewPager.getCurrentItem());
			owner.pageControl.setCurrentPage(position);
			owner.titleText.setText(bindInfo.name);
		}
	}
}
