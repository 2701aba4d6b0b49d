/*
 * Handles the buttons of the change-password dialog held in the controller's optionsDialog. Cancel
 * closes it. Confirm reads the old, new and repeated passwords and starts the change only when all
 * three are non-empty and the two new ones match.
 */
package com.dramerio.child.activity;

import android.view.View;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.ui.widget.ToastUtil;

class PasswordDialogListener implements View.OnClickListener {
    final ProfileController owner;

    PasswordDialogListener(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                this.owner.optionsDialog.dismiss();
                return;
            case R.id.sure_btn:
                String old = this.owner.optionsDialog.orgPwdEdit.getText().toString().trim();
                String first = this.owner.optionsDialog.newPwdEdit.getText().toString().trim();
                String second = this.owner.optionsDialog.rePwdEdit.getText().toString().trim();
                // If any field is empty after trimming, nothing happens and the dialog stays open.
                if (!old.equals("") && !first.equals("") && !second.equals("")) {
                    if (first.equals(second)) {
                        // The spinner is shown before the request is queued, and the password
                        // update handler dismisses it when the reply arrives.
                        this.owner.showProgress(this.owner.activity.getString(R.string.dlg_loading));
                        this.owner.changePassword(old, first);
                        this.owner.optionsDialog.dismiss();
                        return;
                    }
                    ToastUtil.show(this.owner.activity, R.string.dlg_pwd_diff, Toast.LENGTH_SHORT);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
