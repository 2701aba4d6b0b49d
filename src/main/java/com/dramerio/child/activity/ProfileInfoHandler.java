package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * Handles the base-info reply. A bindId of 1 fills the profile views; any other value shows the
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
                        if (messageInfo.bindId == 1) {
                            if (messageInfo.config != null) {
                                this.owner.nameTxt.setText(messageInfo.config.nickname);
                                // The server uses 1 for male; every other value is shown as
                                // female.
                                if (1 == messageInfo.config.sex) {
                                    this.owner.sexTxt.setText("男");
                                } else {
                                    this.owner.sexTxt.setText("女");
                                }
                                this.owner.imageLoader.displayImage(messageInfo.config.avatarUrl, this.owner.headImg, this.owner.avatarOptions);
                                this.owner.noticeMsg = messageInfo.config.versionCode;
                                this.owner.noticeTypes = messageInfo.config.versionName;
                                this.owner.setNoticeText(messageInfo.config.versionCode, messageInfo.config.versionName);
                                // Posted to the UI thread so the keyboard is hidden after the
                                // views are refilled.
                                this.owner.activity.runOnUiThread(new HideKeyboardRunnable(this));
                                return;
                            }
                            return;
                        }
                        ToastUtil.show(this.owner.activity, messageInfo.title, Toast.LENGTH_SHORT);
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
