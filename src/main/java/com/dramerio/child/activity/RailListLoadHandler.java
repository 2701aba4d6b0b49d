/*
 * Handles the reply to a rail list load: for what == 1 it hides the progress indicator and, given
 * a PageListResult with status 1, replaces the rails list with the page items and notifies the
 * adapter; other statuses show a load-error toast.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.PageListResult;
import com.dramerio.child.ui.widget.ToastUtil;

class RailListLoadHandler extends Handler {
	final RailListActivity activity;
	RailListLoadHandler(RailListActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			PageListResult result = (PageListResult)msg.obj;
	    			if (result.status == 1) {
	    				// Clearing first makes the list hold only the latest page instead of
	    				// appending it to earlier loads.
	    				activity.rails.clear();
	    				activity.rails.addAll(result.pageItems);
	    				activity.railAdapter.notifyDataSetChanged();
	    			} else ToastUtil.show(activity.self, R.string.dlg_load_err, Toast.LENGTH_SHORT);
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
