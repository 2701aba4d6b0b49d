/*
 * Shows a short toast with the storage-error string on the updater's activity. DownloadThread runs
 * it on the UI thread when external storage is not mounted.
 */
package com.dramerio.child.net;

import android.widget.Toast;

import com.dramerio.child.R;

class SdCardErrorRunnable implements Runnable {
	final DownloadThread owner;

	SdCardErrorRunnable(DownloadThread downloadThread) {
		owner = downloadThread;
	}

	public void run() {
		Toast.makeText(this.owner.owner.activity,
				R.string.dlg_sdcard_load_err, Toast.LENGTH_SHORT).show();
	}
}
