/*
 * Applies the account's base info, requested by loadBaseInfo, to the controller's views and notice
 * fields. Unlike the other profile reply handlers it does not dismiss a progress dialog, and
 * loadBaseInfo shows none.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the base-info reply. A status of 1 fills the profile views; any other value shows the
 * server's title as a toast.
 */
class ProfileInfoHandler extends Handler {
    final ProfileController owner;

    ProfileInfoHandler(ProfileController profileController) {
        this.owner = profileController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    try {
                        MessageInfo messageInfo = (MessageInfo) msg.obj;
                        if (messageInfo.status == 1) {
                            // Status 1 without a user object changes nothing and shows no toast.
                            if (messageInfo.user != null) {
                                this.owner.nameTxt.setText(messageInfo.user.nickname);
                                // Any sex value other than 1, including 0, shows the female label.
                                if (1 == messageInfo.user.sex) {
                                    this.owner.sexTxt.setText("男");
                                } else {
                                    this.owner.sexTxt.setText("女");
                                }
                                // Redraws the avatar even when initViews already showed the same
                                // URL; avatarOptions caches it in memory and on disk.
                                this.owner.imageLoader.displayImage(messageInfo.user.avatarUrl, this.owner.headImg, this.owner.avatarOptions);
                                // Kept on the controller so the notice screen receives them when
                                // it is opened.
                                this.owner.noticeMsg = messageInfo.user.noticeMsg;
                                this.owner.noticeTypes = messageInfo.user.noticeTypes;
                                this.owner.setNoticeText(messageInfo.user.noticeMsg, messageInfo.user.noticeTypes);
                                // Posted to the UI thread to drop the keyboard once the fields are
                                // filled.
                                this.owner.activity.runOnUiThread(new HideKeyboardRunnable(this));
                                return;
                            }
                            return;
                        }
                        ToastUtil.show(this.owner.activity, messageInfo.info, Toast.LENGTH_SHORT);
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
