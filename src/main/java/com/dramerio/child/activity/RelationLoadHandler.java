/*
 * Handles the reply to loading bound users: a UserListResult with status 1 replaces bindList with
 * its users and notifies the adapter, while other statuses toast the server's info.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.model.UserListResult;
import com.dramerio.child.ui.widget.ToastUtil;

class RelationLoadHandler extends Handler {
	final RelationActivity activity;
	RelationLoadHandler(RelationActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			UserListResult result = (UserListResult)msg.obj;
	    			if (result.status == 1) {
	    				activity.bindList.clear();
	    				activity.bindList.addAll(result.users);
	    				activity.bindAdapter.notifyDataSetChanged();
	    			} else 
	    				ToastUtil.show(activity.self, result.info, Toast.LENGTH_SHORT);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
			}
			break;
		default:
			break;
		}
		// Placed after the switch, refreshList runs for every message, failed loads and unknown
		// what values included.
		activity.refreshList();
	}
    
}
