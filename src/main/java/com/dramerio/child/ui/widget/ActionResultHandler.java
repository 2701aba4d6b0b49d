/*
 * Handles a bind request's reply on the handler's thread. Message 1 hides the dialog activity's
 * progress indicator and, when a result object is attached, acts on it; other message codes are
 * ignored.
 */
package com.dramerio.child.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.BaseModel;

class ActionResultHandler extends Handler {
	final BindChildDialog dialog;
	
	ActionResultHandler(BindChildDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dialog.activity.dismissProgress();
			// A message 1 with no object still hides the progress indicator but shows nothing.
			if (msg.obj != null) {
				try {
					BaseModel result = (BaseModel) msg.obj;
					// status 1 calls onBindSuccess; otherwise the title is shown. Cast or other
					// errors are printed only.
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
