/*
 * Handles the notice-settings reply for code 1. On success it returns the message setting as an
 * int and the notice types as a string.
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

class UpdateUserNoticeHandler extends Handler {
	final UpdateUserNoticeActivity activity;

	UpdateUserNoticeHandler(UpdateUserNoticeActivity activity) {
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
					// A status other than 1 shows the server title; no result is set.
					if (!(response.status == 1)) {
						ToastUtil.showError(activity.self, response.info);
						break;
					}
					Bundle bundle = new Bundle();
					// The caller reads "notice_msg" as an int and "notice_types" as a string.
					bundle.putInt("notice_msg", activity.noticeMsg);
					bundle.putString("notice_types", activity.noticeTypes);
					// The activity's own intent carries the extras back, so any extras it already
					// had are returned too.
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
		// Runs for every message, including failures, so the button can be pressed again.
		activity.btnRight.setEnabled(true);
	}
}
