/*
 * Receives the reply to LeftMenuFragment.loadNotices. On status 1 it replaces the fragment's
 * notices, recomputes itemHeight from the notice panel height and shows the first notice's time on
 * the clock views; any other status shows the server's info message.
 */
package com.dramerio.child.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.EventInfo;
import com.dramerio.child.model.ItemListResult;
import com.dramerio.child.ui.widget.ToastUtil;

class NoticeHandler extends Handler {
	final LeftMenuFragment fragment;
	
	NoticeHandler(LeftMenuFragment fragment){
		this.fragment = fragment;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void handleMessage(Message msg) {
		switch(msg.what){
		// Only what == 1 carries a result, but every message, whatever its what, ends in
		// finishRefresh below.
		case 1:
			if(msg.obj != null){
		    	try{
		    		ItemListResult m = (ItemListResult)msg.obj;
					if(m.status == 1){
						fragment.listHeight = fragment.parentLayout.getHeight();
						if(m.items.size() > 0) {
							// Integer division: a 600-pixel panel with 7 notices gives 85. An
							// empty list sets 0 instead of dividing by zero.
							fragment.itemHeight = fragment.listHeight / m.items.size();
						} else {
							fragment.itemHeight = 0;
						}
				        fragment.notices.clear();
				        fragment.notices.addAll(m.items);
				        fragment.noticeAdapter.notifyDataSetChanged();
				        //初始时间
				        if(!AppUtils.isEmpty(fragment.notices)){
				        	String curTimeStr = fragment.formatTime(((EventInfo)fragment.notices.get(0)).eventTime);
				        	// A well-formed value splits into exactly two parts, with cts[0] the
				        	// date and cts[1] the time; any other count leaves the clock
				        	// unchanged.
				        	String[] cts = curTimeStr.split(" ");
				        	if(2 == cts.length){
				        		fragment.timeText.setText(cts[1]);
				        		fragment.dateText.setText(cts[0]);
				        	}
				        }
					} else {
						ToastUtil.show(fragment.activity, m.info, Toast.LENGTH_SHORT);
					}
		    	} catch(Exception e){
		    		// A wrong reply type or a null field ends up here and is only logged;
		    		// finishRefresh still runs afterwards.
		    		e.printStackTrace();
		    	}
			}
			break;
		}
		fragment.finishRefresh();
	}

}
