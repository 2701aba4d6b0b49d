package com.dramerio.child.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.DetailResult;

/**
 * Receives the confirm result. Message 1 carries a DetailResult; loading is hidden even when obj
 * is null.
 */
class ConfirmResultHandler extends Handler {
	final BindChildDialog dialog;
	
	ConfirmResultHandler(BindChildDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dialog.activity.dismissProgress();
			if (msg.obj != null) {
				try {
					DetailResult result = (DetailResult) msg.obj;
					// Only status 1 counts as success. Any other value shows the server title as a
					// toast. Exceptions are printed and swallowed.
					if (result.status == 1) {
						dialog.onBindSuccess();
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
