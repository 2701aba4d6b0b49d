/*
 * Main tracking screen hosted by MainActivity: a pager of bound devices with page dots and a
 * title, action icons and a share count. The devices live in a static list shared with
 * DevicePagerAdapter and PageChangeListener; setDevices refills it in place and resyncs the pager,
 * dots and title. Clicks either go to MainActivity (menus, reloading binds, adding a device) or
 * open the track, fence or share screens for the device on the current page. The refresh icon
 * spins from a click until onLoadFinished is called.
 */
package com.dramerio.child.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.activity.ChildTrackActivity;
import com.dramerio.child.activity.MainActivity;
import com.dramerio.child.activity.RailModifyActivity;
import com.dramerio.child.activity.ShareActivity;
import com.dramerio.child.adapter.DevicePagerAdapter;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.model.BindInfo;
import com.dramerio.child.ui.widget.ImageViewLargeTouch;
import com.dramerio.child.ui.widget.PageControlView;

import java.util.ArrayList;
import java.util.List;

public class TrackFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so every TrackFragment and PageChangeListener reads the same list.
	 */
	public static List deviceList = new ArrayList();

	private TextView leftButton;
	private TextView rightButton;
	TextView titleText;
	ImageViewLargeTouch refreshImage;
	private View dataView;
	PageControlView pageControl;
	private LinearLayout emptyLayout;
	private MainActivity mainActivity;
	ViewPager viewPager;
	private TextView relationNumText;
	private ImageView locImage;
	private ImageView monitorImage;
	private ImageView traceImage;
	private ImageView railImage;

	private Animation rotateAnimation;
	private DevicePagerAdapter pagerAdapter;
	ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	// 打开轨迹页面
	private void openTrack(int trackMode)
	{
		// Nothing opens when no devices are bound; otherwise the device on the current page is
		// sent as a serialized BindInfo, with the mode under "position".
		if (deviceList.size() != 0)
		{
			BindInfo bindInfo = (BindInfo)deviceList.get(viewPager.getCurrentItem());
			Intent it = new Intent();
			it.setClass(mainActivity, ChildTrackActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bind_info", bindInfo);
			bundle.putInt("position", trackMode);
			it.putExtras(bundle);
			startActivity(it);
		}
	}

	// 打开电子围栏
	private void openRailModify()
	{
		// Same empty guard as openTrack, but only the current device's id is passed on.
		if (deviceList.size() != 0)
		{
			Intent it = new Intent();
			it.setClass(mainActivity, RailModifyActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			BindInfo bindInfo = (BindInfo)deviceList.get(viewPager.getCurrentItem());
			bundle.putInt("device_id", bindInfo.deviceId);
			it.putExtras(bundle);
			startActivity(it);
		}
	}

	private void updateRelationNum()
	{
		int num = SessionUtils.getShareCount(mainActivity);
		// Appending "" makes a String; TextView.setText(int) would read the count as a string
		// resource id.
		relationNumText.setText(num + "");
	}

	public void onLoadFinished()
	{
		// Stops the spin started by the refresh icon's click.
		refreshImage.clearAnimation();
	}

	/**
	 * Replaces the device list and resyncs the pager, dots and title. It uses the views from
	 * onCreateView and getView(), so it must run after the view exists.
	 */
	public void setDevices(List devices)
	{
		// An empty list hides the pager area and shows the empty layout with its add button.
		if (devices.size() == 0)
		{
			dataView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			dataView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}

		getView().invalidate();
		// Cleared and refilled in place because the adapter holds this same list object.
		deviceList.clear();
		deviceList.addAll(devices);

		// Keeps the current page if it still exists: at page 3 with 2 new devices, the index falls
		// back to 0.
		int pageIndex = viewPager.getCurrentItem();
		if (pageIndex >= deviceList.size())
		{
			pageIndex = 0;
		}

		pageControl.pageCount = deviceList.size();
		pageControl.setCurrentPage(pageIndex);

		// With no devices, the title is blanked and the dots show a count of 0.
		if (deviceList.size() > 0)
		{
			titleText.setText(((BindInfo)deviceList.get(pageIndex)).name);
			viewPager.setCurrentItem(pageIndex);
		}
		else
		{
			titleText.setText("");
		}

		// The adapter is refreshed and notified last, after the list and index are settled.
		pagerAdapter.refresh();
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK with code 1001, the one passed when opening ShareActivity, updates the
		// share count; other results are ignored.
		switch (resultCode)
		{
			case Activity.RESULT_OK :
				switch (requestCode)
				{
					case 1001 :
						// 分享好友（更新好友数）
						updateRelationNum();
					break;
				}
			break;
		} 
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast means the host must be a MainActivity, or attach throws ClassCastException.
		mainActivity = (MainActivity)activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left :
				mainActivity.showMenu();
			break;
			case R.id.btn_right :
				mainActivity.showSecondaryMenu();
			break;
			case R.id.refresh_img :
				// Clearing first makes repeated taps restart the spin from 0°; it runs until
				// onLoadFinished.
				refreshImage.clearAnimation();
				refreshImage.startAnimation(rotateAnimation);
				mainActivity.requestBinds();
			break;
			case R.id.add_device_btn :
				mainActivity.refreshRightMenu();
			break;
			case R.id.logout_txt :
				ChildApp.getInstance().logout();
			break;
			case R.id.relation_num_txt :
				Bundle bundle = new Bundle();
				AppUtils.startActivityForResult(mainActivity, ShareActivity.class, bundle, 1001);
			break;
			case R.id.loc_img :
				// The int goes to ChildTrackActivity as the "position" extra: 1 for the location
				// icon, 2 for monitor, 3 for trace.
				openTrack(1);
			break;
			case R.id.monitor_img :
				openTrack(2);
			break;
			case R.id.trace_img :
				openTrack(3);
			break;
			case R.id.rail_img :
				openRailModify();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.c_a_track, null);
		leftButton = (TextView)v.findViewById(R.id.btn_left);
		rightButton = (TextView)v.findViewById(R.id.btn_right);
		titleText = (TextView)v.findViewById(R.id.title_txt);
		// The app name shows as the title until setDevices sets a device name.
		titleText.setText(getString(R.string.app_name));
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		dataView = v.findViewById(R.id.data_view);
		pageControl = (PageControlView)v.findViewById(R.id.page_id);
		viewPager = (ViewPager)v.findViewById(R.id.viewpager);
		// The adapter is built over the static deviceList itself, so the in-place refill in
		// setDevices reaches it.
		pagerAdapter = new DevicePagerAdapter(mainActivity, deviceList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setCurrentItem(0);

		relationNumText = (TextView)v.findViewById(R.id.relation_num_txt);
		relationNumText.setOnClickListener(this);

		locImage = (ImageView)v.findViewById(R.id.loc_img);
		monitorImage = (ImageView)v.findViewById(R.id.monitor_img);
		traceImage = (ImageView)v.findViewById(R.id.trace_img);
		railImage = (ImageView)v.findViewById(R.id.rail_img);
		refreshImage = (ImageViewLargeTouch)v.findViewById(R.id.refresh_img);
		locImage.setOnClickListener(this);
		monitorImage.setOnClickListener(this);
		traceImage.setOnClickListener(this);
		railImage.setOnClickListener(this);
		refreshImage.setOnClickListener(this);

		emptyLayout = (LinearLayout)v.findViewById(R.id.linearlayout_empty);
		Button addBtn = (Button)v.findViewById(R.id.add_device_btn);
		addBtn.setOnClickListener(this);
		v.findViewById(R.id.logout_txt).setOnClickListener(this);

		// One full turn about the icon's centre over 500 ms; fillAfter holds the final frame.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		// Shows the stored share count each time a new view is built.
		updateRelationNum();
		// When the two AppConstants platform values match, the logo image is swapped.
		if (AppConstants.platformCopy.equals(AppConstants.rokoPlatform))
		{
			ImageView imageView = (ImageView)v.findViewById(R.id.logo_img);
			imageView.setImageResource(R.drawable.logo_roko);
		}
		return v;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);
}
