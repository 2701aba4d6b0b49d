/*
 * Serves the intro pages to a ViewPager: each page is inflated from the layouts array when the
 * pager asks for it and removed from the container when dropped. Only the last page gets the
 * caller's click listener, on its login and register buttons.
 */
package com.dramerio.child.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.child.R;

/**
 * The four first-run intro pages; the last one carries login and register buttons.
 */
public class NavigatePagerAdapter extends PagerAdapter {

	/**
	 * Array order is page order, and both the page count and which page counts as last follow from
	 * its length.
	 */
	private int[] layouts = { R.layout.navigate_page_1, R.layout.navigate_page_2,
			R.layout.navigate_page_3, R.layout.navigate_page_4 };

	private LayoutInflater inflater;

	private View.OnClickListener clickListener;

	public NavigatePagerAdapter(Activity activity, View.OnClickListener clickListener) {
		this.inflater = LayoutInflater.from(activity);
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return layouts.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(layouts[position], null);
		// With four layouts this is index 3; the buttons are looked up only here.
		if (position == layouts.length - 1) {
			page.findViewById(R.id.login_btn).setOnClickListener(clickListener);
			page.findViewById(R.id.register_btn).setOnClickListener(clickListener);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity comparison matches
		// them.
		return view == object;
	}
}
