/*
 * Handles the reply to a request for a registration verification code: on an EmptyResult with
 * status 1 it starts a 60-second countdown ticking every second on the verify button and toasts
 * success; on failure it re-enables the verify button and shows the error with the server's info.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.ui.widget.ToastUtil;

class RegisterCodeHandler extends Handler {
	final RegisterActivity activity;
	RegisterCodeHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			EmptyResult result = (EmptyResult)msg.obj;
	    			if (result.status == 1) {
	    				activity.countDownTimer = new RegisterCountDownTimer(activity, 1000 * 60, 1000);
	    				activity.countDownTimer.start();
	    				ToastUtil.show(activity.self, R.string.dlg_send_success);
	    			} else {
	    				// The button is re-enabled here only on failure; after success the timer's
	    				// onFinish does it.
	    				activity.verifyButton.setEnabled(true);
	    				ToastUtil.showError(activity.self, activity.getString(R.string.dlg_send_failed) + "："+result.info);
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
