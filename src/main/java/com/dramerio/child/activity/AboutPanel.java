/*
 * Fills an about view with the app version and a description whose "[app_name]" placeholder is
 * replaced by the app's name. Clicks on three share icons and the right button all go to a single
 * ShareClickListener built with this panel. The Activity given to the constructor supplies
 * resources, version and session data, so bindAboutView and startCheckCode need that constructor
 * rather than the empty one.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;

/**
 * Fills the about view and hooks the three share icons and the right button to one click listener.
 */
public class AboutPanel
{
	View.OnClickListener clickListener = new ShareClickListener(this);
	Activity activity;

	public AboutPanel()
	{

	}

	public AboutPanel(Activity activity)
	{
		this.activity = activity;
	}
	
	final void startCheckCode()
	{
		Intent intent = new Intent();
		intent.setClass(activity, CheckCodeActivity.class);
		// Only the part before the first comma of the stored mobile is passed on: "a,b" gives "a",
		// and a value without commas passes through whole.
		intent.putExtra("mobile", SessionUtils.getUserMobile(activity).split(",")[0]);
		// CLEAR_TOP removes the activities above an existing CheckCodeActivity in the task instead
		// of stacking a second one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public void bindAboutView(View viewRoot)
	{
		TextView textview = null;
		textview = (TextView) viewRoot.findViewById(R.id.textview_version);
		textview.setText("Ver: " + AppUtils.getVersionName(activity));

		textview = (TextView) viewRoot.findViewById(R.id.textview_desc);
		String desc = activity.getResources().getString(R.string.about_watch);
		desc = desc.replace("[app_name]",
				activity.getResources().getString(R.string.app_name));
		textview.setText(desc);
 
		ImageView imageview = null;
		imageview = (ImageView) viewRoot.findViewById(R.id.imageview_weixin); 
		imageview.setOnClickListener(clickListener);

		imageview = (ImageView) viewRoot.findViewById(R.id.imageview_weixin_circle); 
		imageview.setOnClickListener(clickListener);

		imageview = (ImageView) viewRoot.findViewById(R.id.imageview_sina); 
		imageview.setOnClickListener(clickListener);

		viewRoot.findViewById(R.id.btn_right).setOnClickListener(clickListener);
	}
}
