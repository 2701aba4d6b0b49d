/*
 * Handles the reply to a request for a reset verification code: for what == 1 it hides the
 * progress indicator, and on an EmptyResult with status 1 it starts a 60-second countdown with
 * one-second ticks and toasts success; on failure it shows the error text plus the server's info.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.ui.widget.ToastUtil;

class ResetCodeHandler extends Handler {
	final ResetBindPwdActivity activity;
	ResetCodeHandler(ResetBindPwdActivity activity) {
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
	    				activity.countDownTimer = new ResetCountDownTimer(activity, 1000 * 60, 1000);
	    				activity.countDownTimer.start();
	    				ToastUtil.show(activity.self, R.string.dlg_send_success);
	    			} else {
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
