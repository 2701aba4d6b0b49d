/* Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry): a
 * FragmentActivity whose window holds a SlidingMenu; setContentView fills the SlidingMenu's content
 * area, so fragments find the containers of both the content and the menus by id. */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.getContent().removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getContent());
	}

	/**
	 * A missing menu raises no error here, unlike the library.
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(layoutResID);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}
}
