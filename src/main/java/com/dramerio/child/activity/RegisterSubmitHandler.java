/*
 * Handles the registration submit reply: on a ConfigInfo with status 1 it toasts success and logs
 * in through the app singleton with the returned user, the activity's mobile and password, the
 * avatar URL and the verify code and expiry; otherwise it shows the server's info as an error.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.ConfigInfo;
import com.dramerio.child.ui.widget.ToastUtil;

class RegisterSubmitHandler extends Handler {
	final RegisterActivity activity;
	RegisterSubmitHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			ConfigInfo result = (ConfigInfo)msg.obj;
	    			if (result.status == 1) {
	    				ToastUtil.show(activity.self, "注册成功", 1000);
	    				// A null user throws here, and the exception is only printed, so no login
	    				// happens.
	    				ChildApp.getInstance().loginWithTags(result.user, activity.mobile, activity.password, result.user.avatarUrl, result.verifyCode, result.verifyExpires, true);
	    			} else {
	    				ToastUtil.showError(activity.self, result.info);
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
