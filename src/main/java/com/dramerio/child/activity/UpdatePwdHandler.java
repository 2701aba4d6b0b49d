/*
 * Handles the password-change reply. Status 1 finishes the screen with RESULT_OK and no data.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class UpdatePwdHandler extends Handler {
	final UpdatePwdActivity activity;

	UpdatePwdHandler(UpdatePwdActivity activity) {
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
					// A status other than 1 shows the server title and keeps the form open for
					// correction.
					if (!(response.status == 1)) {
						ToastUtil.showError(activity.self, response.info);
						break;
					}
					// No extras are returned; the caller learns only that the change succeeded.
					activity.setResult(Activity.RESULT_OK);
					ToastUtil.show(activity.self, R.string.dlg_update_success, 1000);
					activity.self.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Re-enables the submit button after any message, so a failed attempt can be sent again.
		activity.btnRight.setEnabled(true);
	}
}
