/*
 * UI-thread task that hides the owner's progress dialog if one is showing, then clears the field
 * so the next show starts fresh.
 */
package com.dramerio.child.fragment;

class DismissProgressTask implements Runnable
{
	final BaseFragment owner;

	DismissProgressTask(BaseFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.progressDialog != null && owner.progressDialog.isShowing())
		{
			try
			{
				owner.progressDialog.dismiss();
				owner.progressDialog = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
