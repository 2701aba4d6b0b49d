/*
 * Handles the reply to RightMenuFragment.unbindDevice. Status 1 removes the selected device and
 * broadcasts the bind refresh, status 2001 switches to a forced unbind and asks again, and any
 * other status shows the server's info.
 */
package com.dramerio.child.fragment;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class UnbindHandler extends Handler {
	final RightMenuFragment fragment;
	
	UnbindHandler(RightMenuFragment fragment){
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			// Progress closes before the reply is checked, even when obj is null.
			fragment.hideProgress();
			if(msg.obj != null){
		    	try{
		    		BaseModel m = (BaseModel)msg.obj;
					// The result code is read from status.
					if(m.status == 1){
						ToastUtil.showMessage(fragment.activity, "已取消绑定");
						// Removes by object, so selectedDevice must still be the instance held in
						// devices.
						fragment.devices.remove(fragment.selectedDevice);
						fragment.adapter.notifyDataSetChanged();
						fragment.sendRefreshBroadcast();
					} else if(m.status == 2001){
						// The next yes tap resends the request with force set to 1.
						fragment.forceFlag = 1;
						fragment.showConfirm("目前设备不在线，您是否要强制删除该设备？\n“强制删除”"
								+ "将保留设备上设置的监听号码、紧急求助号码。");
					} else {
						ToastUtil.showMessage(fragment.activity, m.info);
					}
		    	} catch(Exception e){
		    		e.printStackTrace();
		    	}
			}
			break;
		}
	}
}
