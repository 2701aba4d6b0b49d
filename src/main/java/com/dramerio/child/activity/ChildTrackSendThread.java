/*
 * Background thread that queues a send_real_time request for the bound device. The reply goes to
 * the activity's dataHandler under code 20031.
 */
package com.dramerio.child.activity;

import java.util.HashMap;
import java.util.Map;

import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;

class ChildTrackSendThread extends Thread {
	final ChildTrackActivity activity;

	ChildTrackSendThread(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The c and a entries name the controller and action of the API call.
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "Device");
		params.put("a", "send_real_time");
		// The device id is sent as the decimal string of bindInfo.deviceId.
		params.put("device_id", new StringBuilder()
				.append(activity.bindInfo.deviceId).toString());
		RequestManager.getInstance().addRequest(
				new ApiRequestTask(activity.dataHandler, params,
						20031));
	}
}
