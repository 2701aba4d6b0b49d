package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.ui.widget.ToastUtil;

/**
 * 登录结果处理handler
 */
class LoadingLoginHandler extends Handler {
    final LoadingActivity activity;
    private final String username;
    private final String password;

    LoadingLoginHandler(LoadingActivity activity, String username, String password) {
        super();
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    /**
     * Only what 1 is handled; other messages leave the progress indicator showing.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        MessageInfo info = (MessageInfo) msg.obj;
                        // Success needs both status 1 and a user; a missing user is reported
                        // as a login failure.
                        if (info.status == 1) {
                            if (info.user != null) {
                                // The credentials come from the constructor, and the final flag is
                                // always true here.
                                ChildApp.getInstance().loginWithTags(info.user, username, password, info.user.avatarUrl, info.verifyCode, info.verifyExpires, true);
                            } else {
                                ToastUtil.showToast(activity.self, "登录失败", Toast.LENGTH_SHORT);
                            }
                        } else {
                            // On failure the server's message is shown. A refused password (any status
                            // but -1, which means no answer) is dropped and the start ends at the
                            // login screen.
                            ToastUtil.showMessage(activity.self, info.info);
                            if (info.status != -1) {
                                SessionUtils.saveAccount(activity.self, null);
                                activity.openLogin();
                            }
                        }
                    } catch (Exception e) {
                        // A wrong payload type is only logged, so no feedback is shown.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
