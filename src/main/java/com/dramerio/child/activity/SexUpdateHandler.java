/*
 * Receives the reply to the controller's updateSex request and dismisses the progress dialog
 * before reading it. The label the user picked stays as SexClickListener set it, whatever the
 * outcome.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the sex update reply. A success toast is shown for status 1; otherwise the server's
 * title is shown.
 */
class SexUpdateHandler extends Handler {
    final ProfileController owner;

    SexUpdateHandler(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.dismissProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel model = (BaseModel) msg.obj;
                        if (model.status == 1) {
                            ToastUtil.show(this.owner.activity, R.string.dlg_update_success, 1000);
                            return;
                        } else {
                            ToastUtil.showMessage(this.owner.activity, model.info);
                            return;
                        }
                    } catch (Exception e) {
                        // A reply of another type only prints its trace.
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
