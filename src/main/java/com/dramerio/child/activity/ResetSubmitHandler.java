/*
 * Handles the reply to the reset submission: a BaseModel with status 1 shows a success toast with
 * a duration argument of 1000 and finishes the activity without setting a result, while other
 * statuses show the server's info as an error.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class ResetSubmitHandler extends Handler {
	final ResetBindPwdActivity activity;
	ResetSubmitHandler(ResetBindPwdActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			BaseModel result = (BaseModel)msg.obj;
	    			if (result.status == 1) {
	    				ToastUtil.show(activity.self, R.string.dlg_submit_success, 1000);
	    				activity.finish();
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
