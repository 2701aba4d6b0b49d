/*
 * Dialog click listener tied to a TrackFragment; its onClick is empty, so every button press is
 * ignored.
 */
package com.dramerio.child.fragment;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final TrackFragment owner;

	DialogClickListener(TrackFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
