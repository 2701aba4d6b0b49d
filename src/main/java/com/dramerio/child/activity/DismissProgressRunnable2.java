package com.dramerio.child.activity;

/**
 * Runs on the UI thread. It clears the reference after dismissing so the next showProgress builds
 * a new dialog.
 */
class DismissProgressRunnable2 implements Runnable {
    final ProfileController owner;

    DismissProgressRunnable2(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void run() {
        if (this.owner.progressDialog != null && this.owner.progressDialog.isShowing()) {
            try {
                this.owner.progressDialog.dismiss();
                this.owner.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
