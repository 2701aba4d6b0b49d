/*
 * Base activity for screens with a left sliding menu. Construction builds shared avatar display
 * options and takes the image loader. onCreate registers the activity with the app, puts a blank
 * fragment in the menu frame and sets the shadow and offset. Subclasses share a single progress
 * dialog through showProgress and dismissProgress, and onStop stops the image loader.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate, so showProgress called before onCreate would build its dialog with a null
	 * context.
	 */
	protected Activity hostActivity;
	protected Fragment menuFragment;

	protected ImageLoader imageLoader;
	/**
	 * Avatars show the default head while loading, for an empty URI and on failure, and are cached
	 * in memory and on disk.
	 */
	protected DisplayImageOptions avatarOptions;
	protected ProgressDialog progressDialog;

	public BaseSlidingActivity() {
		// The RoundedBitmapDisplayer argument is the corner radius in pixels.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();

		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Returns early when no dialog exists or it is already hidden. Only a successful dismiss
	 * clears the field.
	 */
	public void dismissProgress() {
		if (progressDialog == null || (!progressDialog.isShowing())) {
			return;
		}
		try {
			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new dialog on each call, closing the one it replaces first, so dismissProgress
	 * closes whatever shows.
	 */
	public void showProgress(String message) {
		dismissProgress();
		// The dialog is tied to hostActivity rather than to any caller context.
		progressDialog = new ProgressDialog(hostActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		if (progressDialog == null || progressDialog.isShowing()) {
			return;
		}
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		hostActivity = this;
		// Registration happens before the menu is built, so the app knows of the activity even if
		// later setup throws.
		ChildApp.getInstance().registerActivity(hostActivity);

		setBehindContentView(R.layout.menu_frame_left);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// The menu frame gets an empty Fragment; subclasses that want menu content must replace
		// menuFragment.
		menuFragment = new Fragment();
		t.replace(R.id.menu_frame_left, menuFragment);
		t.commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// The multiplication runs before the integer division, so a 1080-pixel-wide screen leaves
		// 1080 * 1 / 7 = 154 pixels of the front view visible.
		sm.setBehindOffset(AppUtils.getScreenWidth(this) * 1 / 7);
		sm.setTouchModeAbove(1);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending image loads stop whenever the screen leaves view.
		imageLoader.stop();
	}
}
