/*
 * Any message it receives, whatever its what value, clears the main screen's exitPressed flag.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

//退出监听
class MainMessageHandler extends Handler {
    final MainActivity activity;

    MainMessageHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.exitPressed = false;
    }
}
