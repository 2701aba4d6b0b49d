/*
 * Cancel-button handler for the download progress dialog: it closes the dialog and sets the
 * owner's cancelled flag, which DownloadThread reads after each chunk.
 */
package com.dramerio.child.net;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
	final SoftUpdater owner;

	ProgressCancelListener(SoftUpdater softUpdater) {
		owner = softUpdater;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.cancelled = true;
	}
}
