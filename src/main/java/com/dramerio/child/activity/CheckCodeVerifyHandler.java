/*
 * Reacts only to message code 1 with a BaseModel payload and hides the progress before anything
 * else. A null payload leaves the screen as it is.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the check-code verify reply; on status 1 it goes to login and closes.
 */
class CheckCodeVerifyHandler extends Handler {
	final CheckCodeActivity activity;

	CheckCodeVerifyHandler(CheckCodeActivity activity) {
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
					// On failure the screen stays open so the code can be entered again.
					if (!(response.status == 1)) {
						ToastUtil.showError(activity.self, response.info);
						return;
					}
					// Login opens before the toast and finish, so this screen closes only after
					// the next one is started.
					activity.goToLogin();
					ToastUtil.show(activity.self,
							R.string.dlg_submit_success, 1000);
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
