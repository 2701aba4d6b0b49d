/*
 * Fills SetRailFragment's railList from a PageListResult. Status 1 replaces the whole list with
 * pageItems, and any other status shows the load-error toast; refreshList runs after every
 * message.
 */
package com.dramerio.child.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.PageListResult;
import com.dramerio.child.ui.widget.ToastUtil;

@SuppressWarnings({ "unchecked" })
class RailLoadHandler extends Handler{
	final SetRailFragment fragment;
	
	RailLoadHandler(SetRailFragment fragment){
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			fragment.dismissProgress();
			if(msg.obj != null){
		    	try{
		    		PageListResult m = (PageListResult)msg.obj;
					if(m.status == 1){
				        fragment.railList.clear();
				        fragment.railList.addAll(m.pageItems);
				        fragment.adapter.notifyDataSetChanged();
					} else {
						ToastUtil.show(fragment.activity, R.string.dlg_load_err, Toast.LENGTH_SHORT);
					}
		    	} catch(Exception e){
		    		e.printStackTrace();
		    	}
			}
			break;
		}
		// Runs for every message, including failures, null results and other what values.
		fragment.refreshList();
	}
}
