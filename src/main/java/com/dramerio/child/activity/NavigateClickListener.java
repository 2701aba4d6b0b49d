/*
 * Routes the register and login buttons of the navigate screen. When navigated is set, either
 * button just finishes the screen; otherwise each button opens its own page.
 */
package com.dramerio.child.activity;

import android.view.View;

import com.dramerio.child.R;

/**
 * 点击事件监听
 */
class NavigateClickListener implements View.OnClickListener {
    final NavigateActivity activity;

    NavigateClickListener(NavigateActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn:
                // Example: with navigated false, pressing register calls openRegister and the
                // screen stays.
                if (activity.navigated) {
                    activity.finish();
                } else {
                    activity.openRegister();
                }
                break;
            case R.id.login_btn:
                if (activity.navigated) {
                    activity.finish();
                } else {
                    activity.openLogin();
                }
                break;
            default:
                break;
        }
    }
}
