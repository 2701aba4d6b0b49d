/*
 * Closes the activity's progress dialog if it exists and is showing, then drops the reference so
 * the next show builds a new one.
 */
package com.dramerio.child.activity;

//关闭进度条
class DismissProgressRunnable implements Runnable {
    final BaseActivity activity;
    DismissProgressRunnable(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                try {
                    activity.progressDialog.dismiss();
                    // The reference is cleared only after dismiss succeeds; if dismiss throws, the
                    // field keeps the old dialog.
                    activity.progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
