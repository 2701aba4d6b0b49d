/*
 * Routes clicks by view id for the profile views and for every dialog this listener is passed to,
 * including the avatar picker and the logout confirmation. It launches the nickname, notice and
 * password screens and logs out on confirmation. Camera or album capture results return to the
 * controller's onActivityResult.
 */
package com.dramerio.child.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.ui.widget.AvatarPickDialog;

class ProfileClickListener implements View.OnClickListener {
    final ProfileController owner;

    ProfileClickListener(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // close_btn belongs to a picker dialog, so optionsDialog must already have been
            // created by one of the cases below.
            case R.id.close_btn:
                this.owner.optionsDialog.dismiss();
                return;
            case R.id.avatar_view:
                // The dialog is given this same listener, so its buttons come back to the btn_01,
                // btn_02 and close_btn cases here.
                this.owner.optionsDialog = new AvatarPickDialog(this.owner.activity, R.style.MyNoAnimDialog, 2, this.owner.clickListener);
                this.owner.optionsDialog.show();
                return;
            case R.id.layout_name:
                bundle = new Bundle();
                this.owner.nickname = this.owner.nameTxt.getText().toString().trim();
                bundle.putString("nick", this.owner.nickname);
                // Request code 8 brings the edited nickname back to the controller's
                // onActivityResult.
                AppUtils.startActivityForResult(this.owner.activity, UpdateNickActivity.class, bundle, 8);
                return;
            case R.id.sex_view:
                // Reuses optionsDialog with the sex listener, so this dialog's btn_01 and btn_02
                // are handled by SexClickListener instead of the camera and album cases below.
                this.owner.optionsDialog = new AvatarPickDialog(this.owner.activity, R.style.MyNoAnimDialog, 3, this.owner.sexClickListener);
                this.owner.optionsDialog.show();
                return;
            case R.id.layout_notice:
                bundle = new Bundle();
                this.owner.nickname = this.owner.nameTxt.getText().toString().trim();
                bundle.putInt("notice_msg", this.owner.noticeMsg);
                bundle.putString("notice_types", this.owner.noticeTypes);
                // Request code 9 returns the new notice settings to the controller.
                AppUtils.startActivityForResult(this.owner.activity, UpdateUserNoticeActivity.class, bundle, 9);
                return;
            case R.id.change_pwd_btn:
                bundle = new Bundle();
                bundle.putBoolean("isFromProfile", true);
                AppUtils.startActivity(this.owner.activity, UpdatePwdActivity.class, bundle);
                return;
            case R.id.exit_btn:
                this.owner.showLogoutDialog("确定要退出当前账户吗？");
                this.owner.logoutDialog.show();
                return;
            case R.id.btn_01:
                this.owner.optionsDialog.dismiss();
                // Camera capture starts only when external storage is mounted; otherwise the tap
                // just closes the dialog.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes straight into cameraFile, and request code 6 then
                        // sends that file to cropping.
                        Uri photoUri = Uri.fromFile(this.owner.cameraFile);
                        getImageByCamera.putExtra("orientation", 0);
                        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        this.owner.activity.startActivityForResult(getImageByCamera, 6);
                        return;
                    } catch (ActivityNotFoundException e) {
                        return;
                    }
                }
                return;
            case R.id.btn_02:
                this.owner.optionsDialog.dismiss();
                Intent pickIntent = new Intent();
                pickIntent.setAction(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                // Request code 5 hands the picked image URI to onActivityResult for cropping.
                this.owner.activity.startActivityForResult(pickIntent, 5);
                return;
            case R.id.yes_btn:
                this.owner.dismissLogoutDialog();
                ChildApp.getInstance().logout();
                return;
            case R.id.no_btn:
                this.owner.dismissLogoutDialog();
                return;
            default:
                return;
        }
    }
}
