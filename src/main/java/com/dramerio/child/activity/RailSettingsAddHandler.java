/*
 * Handles the reply to an add-rail request from the settings screen: for what == 1 it hides the
 * progress indicator, and on a RailHolder with status 1 toasts success, sets RESULT_OK with the
 * launch intent and finishes; other statuses toast the failure text with the server's info.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.RailHolder;
import com.dramerio.child.ui.widget.ToastUtil;

class RailSettingsAddHandler extends Handler {
	final RailSettingsActivity activity;
	RailSettingsAddHandler(RailSettingsActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			RailHolder result = (RailHolder)msg.obj;
	    			if (result.status == 1) {
	    				ToastUtil.show(activity.self, R.string.dlg_add_success, Toast.LENGTH_SHORT);
	    				// Returning the launch intent unchanged lets the caller match the result
	    				// without new extras.
	    				activity.setResult(Activity.RESULT_OK, activity.getIntent());
						activity.finish();
	    			} else 
	    				ToastUtil.show(activity.self, activity.getString(R.string.dlg_add_failed) + ":" + result.info, Toast.LENGTH_SHORT);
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
