package com.dramerio.child.activity;

import android.app.ProgressDialog;

/**
 * Runs on the UI thread and always builds a new dialog, replacing any earlier one. A gravity of 0
 * or less keeps the window's default position.
 */
class ProfileShowProgressRunnable implements Runnable {
    final ProfileController owner;
    private final String message;
    private final int gravity;

    ProfileShowProgressRunnable(ProfileController profileController, String message, int gravity) {
        this.owner = profileController;
        this.message = message;
        this.gravity = gravity;
    }

    @Override
    public void run() {
        // The field now points at the new dialog, so only this one can be dismissed through
        // ProfileDismissProgressRunnable.
        this.owner.progressDialog = new ProgressDialog(this.owner.activity);
        this.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.owner.progressDialog.setMessage(this.message);
        if (this.gravity > 0) {
            this.owner.progressDialog.getWindow().setGravity(this.gravity);
        }
        if (this.owner.progressDialog != null && !this.owner.progressDialog.isShowing()) {
            try {
                // show throws when the activity's window is gone, for example after it has
                // finished; the error is logged and no dialog appears.
                this.owner.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
