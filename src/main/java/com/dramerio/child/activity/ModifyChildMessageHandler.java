/*
 * Loads device details into the child edit screen: a DetailResult with status 1 replaces the
 * activity's device and redraws the page through showDevice.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.DetailResult;

//更新信息处理
class ModifyChildMessageHandler extends Handler {
    final ModifyChildActivity activity;

    ModifyChildMessageHandler(ModifyChildActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Only a status of 1 updates the page; failures are silent apart from hiding the progress
     * indicator.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        DetailResult info = (DetailResult) msg.obj;
                        if (info.status == 1) {
                            // Stored before showDevice, so later actions on the screen use the
                            // fresh detail.
                            activity.device = info.detail;
                            activity.showDevice(activity.device);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
