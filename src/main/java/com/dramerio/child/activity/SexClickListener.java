/*
 * Handles the sex picker dialog. Close only dismisses it, and each option button sets the male or
 * female label and then calls updateSex, which reads that label to pick the value sent.
 */
package com.dramerio.child.activity;

import android.view.View;

import com.dramerio.child.R;

class SexClickListener implements View.OnClickListener {
    final ProfileController owner;

    SexClickListener(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                this.owner.optionsDialog.dismiss();
                return;
            case R.id.btn_01:
                this.owner.optionsDialog.dismiss();
                // The label must be set before updateSex runs, because the request value is taken
                // from it.
                this.owner.sexTxt.setText("男");
                this.owner.updateSex();
                return;
            case R.id.btn_02:
                this.owner.optionsDialog.dismiss();
                this.owner.sexTxt.setText("女");
                this.owner.updateSex();
                return;
            default:
                return;
        }
    }
}
