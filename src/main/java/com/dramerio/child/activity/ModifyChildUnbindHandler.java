/*
 * Reports the result of removing a binding on the child edit screen. Status 1 shows a
 * confirmation, broadcasts a refresh and closes the screen. Any other status shows the server text
 * and keeps the screen open.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

//解绑结果监听
class ModifyChildUnbindHandler extends Handler {
    final ModifyChildActivity activity;
    ModifyChildUnbindHandler(ModifyChildActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel info = (BaseModel) msg.obj;
                        if(info.status == 1) {
                            ToastUtil.showMessage(activity.self, "已取消绑定");
                            // Broadcast before finish, while the activity is still alive.
                            activity.broadcastRefresh();
                            activity.finish();
                        } else {
                            ToastUtil.showMessage(activity.self, info.info);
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
