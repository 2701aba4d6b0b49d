/*
 * Delivers a device list reply to the main screen. For what 1, a status of 1 gives the same device
 * list to both the content fragment and the right-menu fragment. Any other status shows the server
 * text as a toast. After that, onLoadFinished runs, even when the payload is null or fails to
 * cast.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.model.DeviceListResult;
import com.dramerio.child.ui.widget.ToastUtil;

//请求监听
class MainDataHandler extends Handler {
    final MainActivity activity;

    MainDataHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    try {
                        DeviceListResult info = (DeviceListResult) msg.obj;
                        if (info.status == 1) {
                            activity.contentFragment.setDevices(info.devices);
                            activity.rightMenuFragment.setDevices(info.devices);
                        } else {
                            // The toast uses hostActivity as its context.
                            ToastUtil.showToast(activity.hostActivity, info.info, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This call sits outside the null check and the try, so every what 1 message ends
                // the content fragment's loading state.
                activity.contentFragment.onLoadFinished();
                break;
            default:
                break;
        }
    }
}
