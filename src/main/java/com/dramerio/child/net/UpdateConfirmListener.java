/*
 * Positive-button handler for the update prompt. It dismisses the prompt, then opens the progress
 * dialog, which also starts the download thread.
 */
package com.dramerio.child.net;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final SoftUpdater owner;

	UpdateConfirmListener(SoftUpdater softUpdater) {
		owner = softUpdater;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.showProgressDialog();
	}
}
