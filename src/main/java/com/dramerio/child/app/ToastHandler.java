package com.dramerio.child.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows toasts on the looper it is given. ChildApp passes the main looper.
 */
final class ToastHandler extends Handler {

    final ChildApp app;

    public ToastHandler(ChildApp app,Looper looper) {
        super(looper);
        this.app = app;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only what == 0 is handled, and msg.obj must be a String, or the cast throws.
            case 0:
                Toast.makeText(ChildApp.getInstance(), (String) msg.obj,
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

}
