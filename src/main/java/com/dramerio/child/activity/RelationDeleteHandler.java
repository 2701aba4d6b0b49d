/*
 * Handles the reply to deleting a relation: a BaseModel with status 1 removes the entry at
 * selectedPosition from bindList and refreshes the adapter, while other statuses toast the
 * server's info.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class RelationDeleteHandler extends Handler {
	final RelationActivity activity;
	RelationDeleteHandler(RelationActivity activity) {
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
	    				activity.bindList.remove(activity.selectedPosition);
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
		// Sitting after the switch, refreshList runs for every message, whatever its what value or
		// outcome.
		activity.refreshList();
	}
    
}
