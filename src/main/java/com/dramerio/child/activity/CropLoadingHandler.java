package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Handles the crop progress bar on the thread this handler is bound to.
 */
class CropLoadingHandler extends Handler {

    final CropImageActivity activity;

     CropLoadingHandler(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000:
                activity.progressBar.setVisibility(View.VISIBLE);
                break;
            // Removing pending 2000 messages stops a delayed "show" from making the bar reappear
            // after this hides it.
            case 2001:
                activity.cropHandler.removeMessages(2000);
                activity.progressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
