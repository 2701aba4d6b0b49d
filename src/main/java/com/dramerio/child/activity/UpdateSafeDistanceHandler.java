/*
 * Reacts only to message code 1 with a BaseModel payload. On success the activity's own intent is
 * reused as the result carrier.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the safe-distance update reply; on status 1 it returns the distance to the caller.
 */
class UpdateSafeDistanceHandler extends Handler {
	final UpdateSafeDistanceActivity activity;

	UpdateSafeDistanceHandler(UpdateSafeDistanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.hideProgress();
			if (msg.obj != null) {
				try {
					BaseModel response = (BaseModel) msg.obj;
					// A failed update keeps the screen open with the same chosen distance.
					if (!(response.status == 1)) {
						ToastUtil.showError(activity.self, response.info);
						break;
					}
					Bundle bundle = new Bundle();
					// The caller reads the value as an int under "safe_distance". This is the
					// activity's safeDistance, not the slider label text.
					bundle.putInt("safe_distance", activity.safeDistance);
					Intent intent = activity.getIntent();
					intent.putExtras(bundle);
					activity.setResult(Activity.RESULT_OK, intent);
					ToastUtil.show(activity.self,
							R.string.dlg_update_success, 1000);
					activity.self.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Runs after every message, including failures and caught exceptions, so the save button
		// is usable again.
		activity.btnRight.setEnabled(true);
	}
}
