/*
 * Receives the avatar upload reply and closes the progress dialog. On status 1 it stores the new
 * avatar in the app-wide user state and in preferences, broadcasts the avatar action and redraws
 * the head image. Any other status shows the server's message.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.model.TokenResult;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the avatar upload reply. On success, result.imgUrl carries the new avatar URL.
 */
class AvatarUploadHandler extends Handler {
    final ProfileController owner;

    AvatarUploadHandler(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Dismissed before the null check, so the spinner closes even when the reply
                // carries no object.
                this.owner.dismissProgress();
                if (msg.obj != null) {
                    try {
                        TokenResult result = (TokenResult) msg.obj;
                        if (result.status == 1) {
                            // Records the uploaded local file, taken from the controller's
                            // imagePath, which was set when the crop result arrived.
                            ChildApp.avatarPath = this.owner.imagePath;
                            ChildApp.currentUser.avatarUrl = result.imgUrl;
                            SessionUtils.saveAvatarUrl(this.owner.activity, result.imgUrl);
                            // Sent so any receiver registered for the avatar action can refresh.
                            this.owner.activity.sendBroadcast(new Intent().setAction(AppConstants.avatarAction));
                            this.owner.imageLoader.displayImage(result.imgUrl, this.owner.headImg, this.owner.avatarOptions);
                            return;
                        }
                        ToastUtil.showMessage(this.owner.activity, result.info);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
