/*
 * Builds and shows a spinner progress dialog for a BaseActivity, replacing any earlier one.
 */
package com.dramerio.child.activity;

import android.app.ProgressDialog;

//显示进度条
class ShowProgressRunnable implements Runnable {
    final BaseActivity activity;
    private final String title;
    private final int gravity;

    ShowProgressRunnable(BaseActivity activity, String title, int gravity) {
        this.activity = activity;
        this.title = title;
        this.gravity = gravity;
    }

    /**
     * Closes any earlier dialog and replaces it. Since it was just created, the null check always
     * passes.
     */
    @Override
    public void run() {
        // Runs at once on the current thread, so the old dialog is closed before the field is
        // overwritten.
        new DismissProgressRunnable(activity).run();
        activity.progressDialog = new ProgressDialog(activity.self);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setMessage(title);
        // Only a positive gravity moves the window; showLoading passes 0, which keeps the default
        // place.
        if(gravity > 0) {
            activity.progressDialog.getWindow().setGravity(gravity);
        }
        if (activity.progressDialog != null) {
            if (!activity.progressDialog.isShowing()) {
                try {
                    // show can throw, for example when the activity window is no longer valid; the
                    // error is logged and the field still holds the new dialog.
                    activity.progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
