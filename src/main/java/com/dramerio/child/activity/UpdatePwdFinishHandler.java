/*
 * Handles the reply for message code 1 on the handler's thread, hiding the progress first. A null
 * payload leaves the screen open.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Same flow as UpdatePwdHandler: finishes with RESULT_OK on status 1 and shows the error title
 * otherwise.
 */
class UpdatePwdFinishHandler extends Handler {
	final UpdatePwdActivity activity;

	UpdatePwdFinishHandler(UpdatePwdActivity activity) {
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
						ToastUtil.showError(activity.self, response.info);
						break;
					}
					// The result carries no intent data, only RESULT_OK.
					activity.setResult(Activity.RESULT_OK);
					ToastUtil.show(activity.self,
							R.string.dlg_update_success, 1000);
					activity.self.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Reached after success, failure or a caught exception, so the submit button is always
		// re-enabled.
		activity.btnRight.setEnabled(true);
	}
}
