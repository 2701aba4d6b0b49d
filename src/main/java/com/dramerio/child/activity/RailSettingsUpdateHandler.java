/*
 * Handles the reply to an update request from the rail settings screen: for what == 1 it hides the
 * progress indicator, and on a BaseModel with status 1 toasts success, returns RESULT_OK with the
 * launch intent and finishes; otherwise it toasts the failure text plus the server's info.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class RailSettingsUpdateHandler extends Handler {
	final RailSettingsActivity activity;
	RailSettingsUpdateHandler(RailSettingsActivity activity) {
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
	    				ToastUtil.show(activity.self, R.string.dlg_update_success, Toast.LENGTH_SHORT);
	    				activity.setResult(Activity.RESULT_OK, activity.getIntent());
						activity.finish();
	    			} else 
	    				ToastUtil.show(activity.self, activity.getString(R.string.dlg_update_failed) + ":" + result.info, Toast.LENGTH_SHORT);
	    		} catch (Exception e) {
	    			// A non-BaseModel obj is caught here and printed, and the screen stays open.
	    			e.printStackTrace();
	    		}
			}
			break;
		default:
			break;
		}
	}
    
}
