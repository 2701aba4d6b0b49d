/*
 * Broadcast receiver that reloads the device bindings on the main screen when the bind action
 * arrives; it ignores every other action.
 */
package com.dramerio.child.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramerio.child.app.AppConstants;

//绑定结果事件监听
class MainActionReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Compares only against AppConstants.bindAction, so any further action needs its own
        // branch here.
        if (intent.getAction().equals(AppConstants.bindAction)) {
            activity.requestBinds();
        }
    }
}
