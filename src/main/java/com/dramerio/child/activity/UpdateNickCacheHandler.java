/*
 * Handles the nickname update reply. On status 1 it also stores the nick locally for the mobile
 * number before returning it to the caller under "nick".
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.PhoneUtils;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class UpdateNickCacheHandler extends Handler {
	final UpdateNickActivity activity;

	UpdateNickCacheHandler(UpdateNickActivity activity) {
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
						ToastUtil.showError(activity, response.info);
						// The break leaves the switch, so the button below is still re-enabled.
						break;
					}
					// The local copy is saved before the result is set and the screen finishes.
					PhoneUtils.saveNick(activity,
							activity.mobile, activity.nick);
					Bundle bundle = new Bundle();
					bundle.putString("nick", activity.nick);
					Intent intent = activity.getIntent();
					intent.putExtras(bundle);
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
		// Runs for every message, including unhandled codes and caught exceptions, so the save
		// button never stays disabled.
		activity.btnRight.setEnabled(true);
	}
}
