/*
 * Handles the reply to loading an existing rail: for what == 1, a RailResult with status 1 and a
 * non-null rail is applied to the screen, while every other outcome (null obj, failed status,
 * missing rail or a thrown exception) registers the location listener and starts the location
 * client so the map can center on the device instead.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.RailResult;

class RailModifyLoadHandler extends Handler {
	final RailModifyActivity activity;
	RailModifyLoadHandler(RailModifyActivity activity) {
		this.activity = activity;
	}
	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
	    		try {
	    			RailResult result = (RailResult)msg.obj;
	    			if (result.status == 1 && result.rail != null) {
	    				activity.applyRail(result.rail);
	    			} else {
	    				activity.locationClient.registerLocationListener(activity.locationListener);
		    			activity.locationClient.start();
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    			// The same fallback is repeated here so that a failed cast or an exception
	    			// from applyRail still starts locating.
	    			activity.locationClient.registerLocationListener(activity.locationListener);
					activity.locationClient.start();
	    		}
			} else {
				activity.locationClient.registerLocationListener(activity.locationListener);
    			activity.locationClient.start();
			}
			break;
		default:
			break;
		}
	}
    
}
