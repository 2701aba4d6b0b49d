package com.dramerio.child.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.DetailResult;

/**
 * Receives the bind request result on its looper thread. Message 1 carries a DetailResult.
 */
class BindResultHandler extends Handler {
	final BindChildDialog dialog;
	
	BindResultHandler(BindChildDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Loading is hidden before the null check, so it also closes when no result arrives.
			dialog.activity.dismissProgress();
			if (msg.obj != null) {
				try {
					DetailResult result = (DetailResult) msg.obj;
					// status 1 means success. The bind id and mobile are stored before the
					// broadcast and the next step. Errors such as a wrong object type are only
					// printed.
					if (result.status == 1) {
						dialog.bindId = result.detail.deviceId;
						dialog.mobile = result.detail.mobile;
						dialog.sendDeviceChangedBroadcast();
						dialog.moveStep(false);
					} else {
						ToastUtil.showToast(dialog.getContext(), result.info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
