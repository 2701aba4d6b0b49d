/*
 * UI-thread task that builds a new spinner ProgressDialog for the owner's activity. It stores the
 * dialog in the owner's progressDialog field, where DismissProgressTask finds it, and then shows
 * it.
 */
package com.dramerio.child.fragment;

import android.app.ProgressDialog;

class ShowProgressTask implements Runnable
{
	final BaseFragment owner;
	private final String message;
	private final int gravity;

	ShowProgressTask(BaseFragment fragment, String message, int gravity)
	{
		this.owner = fragment;
		this.message = message;
		this.gravity = gravity;
	}

	@Override
	public void run()
	{
		owner.progressDialog = new ProgressDialog(owner.activity);
		owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		owner.progressDialog.setMessage(message);
		// Gravity 0, which showProgress(message) passes, keeps the window's default placement;
		// only positive values are applied.
		if (gravity > 0)
		{
			owner.progressDialog.getWindow().setGravity(gravity);
		}

		if (owner.progressDialog != null && !owner.progressDialog.isShowing())
		{
			try
			{
				owner.progressDialog.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
