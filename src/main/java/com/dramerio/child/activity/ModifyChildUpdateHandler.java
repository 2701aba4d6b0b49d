/*
 * Reports the outcome of a device update on the child edit screen as a short toast.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

//更新信息
class ModifyChildUpdateHandler extends Handler {
    final ModifyChildActivity activity;
    ModifyChildUpdateHandler(ModifyChildActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * status 1 shows a success message; anything else shows the server title. A wrong payload is
     * only logged.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Hidden as soon as a what 1 reply arrives; a null payload then shows nothing
                // more.
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel info = (BaseModel) msg.obj;
                        if(info.status == 1) {
                            ToastUtil.showResToast(activity.self, R.string.dlg_update_success, Toast.LENGTH_SHORT);
                        } else {
                            // Unlike the avatar and unbind handlers, this one shows the server
                            // text as a toast rather than through showMessage.
                            ToastUtil.showToast(activity.self, info.info, Toast.LENGTH_SHORT);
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
