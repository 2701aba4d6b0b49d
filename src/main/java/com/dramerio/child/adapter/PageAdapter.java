package com.dramerio.child.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dramerio.child.activity.AboutPanel;
import com.dramerio.child.activity.ProfileController;

import java.util.ArrayList;

/**
 * Left-menu pager over the given views; binds page 1 to an AboutPanel and page 2 to a
 * ProfileController.
 */
public class PageAdapter extends PagerAdapter {

	private ArrayList<View> pages;

	/**
	 * The settings page's controller; LeftMenuFragment forwards activity results to it.
	 */
	public ProfileController resultListener;

	public PageAdapter(Activity activity, ArrayList<View> pages) {
		this.pages = pages;
		// At least three views are needed: index 1 is the about view and index 2 the settings
		// view. Fewer throws IndexOutOfBoundsException.
		new AboutPanel(activity).bindAboutView(pages.get(1));
		resultListener = new ProfileController(activity);
		resultListener.initViews(pages.get(2));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view objects are reused, so destroyItem must remove a page before it can be
		// added again; a view that already has a parent throws.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
