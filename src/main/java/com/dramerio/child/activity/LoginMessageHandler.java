/*
 * Turns a login reply into a session or a message. Only what 1 is acted on. A status of 1 with a
 * user logs in through ChildApp.loginWithTags, and status 1 without a user shows a failure toast.
 * A payload that is not a MessageInfo is caught and logged.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.app.ChildApp;
import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.ui.widget.ToastUtil;

/**
*登录结果处理handler
*/
class LoginMessageHandler extends Handler {
    final LoginActivity activity;
    LoginMessageHandler(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Hidden before the payload is checked, so the spinner goes away even when obj is
                // null.
                activity.hideProgress();
                if (msg.obj != null) {
                    try {
                        MessageInfo info = (MessageInfo) msg.obj;
                        if (info.status == 1) {
                            if (info.user != null) {
                                // Reads the number and password stored on the activity; the
                                // remember-password checkbox state is passed as the last flag.
                                ChildApp.getInstance().loginWithTags(info.user, activity.mobileNumber, activity.password, info.user.avatarUrl, info.verifyCode, info.verifyExpires, activity.rememberCheck.isChecked());
                            } else {
                                // Status 1 without a user object is still treated as a failed
                                // login.
                                ToastUtil.showToast(activity.self, "登录失败", Toast.LENGTH_SHORT);
                            }
                        } else {
                            // Shows the server title on any status other than 1.
                            ToastUtil.showMessage(activity.self, info.info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
};
