/*
 * Receives the send-code reply on the handler's thread. For what 1 it hides the progress, then on
 * status 1 starts a fresh countdown, or else shows the failure.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.ui.widget.ToastUtil;

class CheckCodeSendHandler extends Handler {
	final CheckCodeActivity activity;

	CheckCodeSendHandler(CheckCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only message code 1 is handled; any other code does nothing.
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
				try {
					// A payload of another type throws here; the exception is caught and printed,
					// and nothing else happens.
					EmptyResult response = (EmptyResult) msg.obj;
					if (response.status == 1) {
						// Each success replaces activity.timer and disables the button until it
						// ends; an earlier timer is cancelled first.
						if (activity.timer != null) activity.timer.cancel();
						activity.getCodeButton.setEnabled(false);
						// 60000 ms in steps of 1000 ms gives about 60 one-second ticks before the
						// button comes back.
						activity.timer = new CheckCodeCountDownTimer(
								activity, 60000L, 1000L);
						activity.timer.start();
						ToastUtil.show(activity.self,
								R.string.dlg_send_success);
					} else {
						// A failure re-enables the get-code button.
						activity.getCodeButton.setEnabled(true);
						// The toast joins the failure text and the server's info with a full-width
						// colon.
						ToastUtil.showError(activity.self,
								new StringBuilder(activity
										.getString(R.string.dlg_send_failed))
										.append("：").append(response.info)
										.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
