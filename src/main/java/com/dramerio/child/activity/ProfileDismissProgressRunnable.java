/*
 * Closes the controller's progress dialog on the UI thread when one is showing, then clears the
 * field so repeated dismiss calls do nothing.
 */
package com.dramerio.child.activity;

class ProfileDismissProgressRunnable implements Runnable {
    final ProfileController owner;

    ProfileDismissProgressRunnable(ProfileController profileController) {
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
