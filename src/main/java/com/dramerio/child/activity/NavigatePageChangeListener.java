package com.dramerio.child.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the intro page dots in step with the pager.
 */
class NavigatePageChangeListener implements ViewPager.OnPageChangeListener {
    final NavigateActivity activity;

    NavigatePageChangeListener(NavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageControl.setCurrentPage(position);
    }
}
