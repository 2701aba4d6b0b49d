/*
 * Negative-button handler for the update prompt; it only dismisses the dialog, so no download
 * starts.
 */
package com.dramerio.child.net;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final SoftUpdater owner;

	UpdateCancelListener(SoftUpdater softUpdater) {
		owner = softUpdater;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
