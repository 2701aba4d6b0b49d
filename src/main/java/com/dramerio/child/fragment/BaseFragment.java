/*
 * Base for fragments that need the app, the request manager and a progress dialog. onAttach fills
 * activity, app and dataManager, so subclasses can only use them, or call showProgress and
 * dismissProgress, after attach. Both progress calls post a task to the UI thread, so callbacks on
 * other threads may call them.
 */
package com.dramerio.child.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.net.RequestManager;

public class BaseFragment extends Fragment
{
	protected ChildApp app;
	protected ProgressDialog progressDialog;
	protected Activity activity;
	protected RequestManager dataManager;

	protected void showProgress(String message)
	{
		showProgress(message, 0);
	}

	protected void showProgress(String message, int gravity)
	{
		activity.runOnUiThread(new ShowProgressTask(this, message, gravity));
	}

	protected void dismissProgress()
	{
		activity.runOnUiThread(new DismissProgressTask(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
		app = ChildApp.getInstance();
		dataManager = RequestManager.getInstance();
	}
}
