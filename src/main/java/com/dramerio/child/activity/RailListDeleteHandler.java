/*
 * Handles the reply to a rail delete request: for what == 1 it hides the progress indicator and,
 * given a BaseModel with status 1, removes the rail at selectedIndex and refreshes the adapter;
 * any other status toasts the failure text joined with the server's info.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class RailListDeleteHandler extends Handler {
	final RailListActivity activity;
	RailListDeleteHandler(RailListActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			// An obj of another type throws here, and the exception is only printed,
	    			// leaving the list unchanged.
	    			BaseModel result = (BaseModel)msg.obj;
	    			if (result.status == 1) {
	    				activity.rails.remove(activity.selectedIndex);
	    				activity.railAdapter.notifyDataSetChanged();
	    				ToastUtil.show(activity.self, R.string.dlg_del_sucess, Toast.LENGTH_SHORT);
	    			} else ToastUtil.show(activity.self, activity.getString(R.string.dlg_del_failed) + ":" +result.info, Toast.LENGTH_SHORT);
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
