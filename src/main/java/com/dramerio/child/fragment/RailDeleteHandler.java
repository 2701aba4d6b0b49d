/*
 * Handles the reply to deleting a rail from SetRailFragment. On status 1 it removes the entry
 * given by the fragment's selectedPosition from railList and redraws the adapter; otherwise it
 * shows the failure text with a colon and the server's info appended.
 */
package com.dramerio.child.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class RailDeleteHandler extends Handler{
	final SetRailFragment fragment;
	
	RailDeleteHandler(SetRailFragment fragment){
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			// The progress dialog is dismissed before the result is checked, so it closes even
			// when obj is null or the cast fails.
			fragment.dismissProgress();
			if(msg.obj != null){
		    	try{
		    		BaseModel m = (BaseModel)msg.obj;
		    		if(m.status == 1){
		    			// selectedPosition must still point at the deleted rail when the reply
		    			// arrives.
		    			fragment.railList.remove(fragment.selectedPosition);
						fragment.adapter.notifyDataSetChanged();
				        ToastUtil.show(fragment.activity, R.string.dlg_del_sucess, Toast.LENGTH_SHORT);
		    		} else {
		    			ToastUtil.show(fragment.activity, fragment.activity.getString(R.string.dlg_del_failed) + ":"+m.info, Toast.LENGTH_SHORT);
		    		}
		    	} catch(Exception e){
		    		e.printStackTrace();
		    	}
			}
			break;
		}
	}
}
