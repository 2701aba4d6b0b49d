package com.dramerio.child.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the intro page dots in step with the pager.
 */
class NavigatePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final NavigateActivity activity;

    NavigatePageChangeListener(NavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Page indexes and dot indexes match one to one, so no offset is applied.
        activity.pageControl.setCurrentPage(position);
    }
}
