/*
 * Receives the reply to the controller's changePassword request and closes the progress dialog. It
 * then shows a success toast for status 1, or the server's message for any other status.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class PasswordUpdateHandler extends Handler {
    final ProfileController owner;

    PasswordUpdateHandler(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Closed first, so the spinner goes away even when the reply object is null or
                // fails the cast.
                this.owner.dismissProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel model = (BaseModel) msg.obj;
                        if (model.status == 1) {
                            ToastUtil.show(this.owner.activity, R.string.dlg_update_success, Toast.LENGTH_SHORT);
                            return;
                        } else {
                            ToastUtil.show(this.owner.activity, model.info, Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
