/*
 * Handles message code 1 only, hiding the progress first. The value sent back is the activity's
 * sos field at the time the reply arrives.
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
 * Handles the SOS update reply; on status 1 it returns the new value under "sos" with RESULT_OK.
 */
class UpdateSosHandler extends Handler {
	final UpdateSosActivity activity;

	UpdateSosHandler(UpdateSosActivity activity) {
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
					if (!(response.status == 1)) {
						// On failure no result is set and the screen stays open for another try.
						ToastUtil.showError(activity.self, response.info);
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putString("sos", activity.sos);
					// The launching intent is reused, so its earlier extras go back along with
					// "sos".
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
		// Always re-enabled after handling, even when the payload was null or threw.
		activity.btnRight.setEnabled(true);
	}
}
