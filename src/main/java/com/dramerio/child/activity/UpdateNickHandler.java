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
 * Handles the nick update reply; msg.what 1 carries a BaseModel, and any other what only
 * re-enables the button.
 */
class UpdateNickHandler extends Handler {
	final UpdateNickActivity activity;

	UpdateNickHandler(UpdateNickActivity activity) {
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
					// A status other than 1 is a failure: the server title is shown and the screen
					// stays open.
					if (!(response.status == 1)) {
						ToastUtil.showError(activity, response.info);
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putString("nick", activity.nick);
					Intent intent = activity.getIntent();
					intent.putExtras(bundle);
					// The caller reads the new nick from the "nick" extra.
					activity.setResult(Activity.RESULT_OK, intent);
					ToastUtil.show(activity,
							R.string.dlg_update_success, 1000);
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		// Runs on every path, including failure and exceptions, so the user can retry.
		activity.btnRight.setEnabled(true);
	}
}
