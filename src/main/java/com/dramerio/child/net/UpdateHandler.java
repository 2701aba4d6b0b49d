/*
 * Receives DownloadThread's messages on the thread it was created on. what=1 copies the owner's
 * progress into the bar, what=2 starts installation, and other values are ignored.
 */
package com.dramerio.child.net;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final SoftUpdater owner;

	UpdateHandler(SoftUpdater softUpdater) {
		owner = softUpdater;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
			// 下载中
			case 1:
				owner.progressBar.setProgress(owner.progress);
				break;
			// 下载完成
			case 2:
				owner.installApk();
				break;
		}
	}
}
