package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.BaseModel;

/**
 * Only logs the server title when a reply reports a status other than 1; it shows no UI.
 */
class ChildTrackErrorHandler extends Handler {
	final ChildTrackActivity activity;

	ChildTrackErrorHandler(ChildTrackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				try {
					BaseModel response = (BaseModel) msg.obj;
					if (!(response.status == 1)) {
						AppUtils.log(response.info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
