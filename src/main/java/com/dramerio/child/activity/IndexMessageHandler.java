/*
 * Handles the start-up check result on the index screen. Every message first hides the progress
 * and sets autoLoginFlag. Only a message with what 1 and a MessageInfo payload is read. Its act
 * value chooses one of these paths: an update prompt, a SoftUpdater update, a relogin toast or a
 * direct login. A null payload, a bad cast or any other what value falls to the final step, which
 * shows the splash on a first run and opens login otherwise. The branches that return early skip
 * that step: the update prompt, the direct login and the network alert.
 */
package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.MessageInfo;
import com.dramerio.child.net.SoftUpdater;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.HashMap;

/**
 * 应用首页消息处理
 */
class IndexMessageHandler extends Handler {
    final IndexActivity activity;

    IndexMessageHandler(IndexActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.hideProgress();
        // Set before the result is examined, so the flag is true even when the check failed.
        activity.autoLoginFlag = true;
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    try {
                        MessageInfo info = (MessageInfo) msg.obj;
                        // A status of 1 means the act value is checked against statusKeys;
                        // -1 means a network failure; any other value falls through to splash or
                        // login.
                        if (info.status == 1) {
                            // If act is null, the equals call below throws, the catch logs it, and
                            // the screen falls through to splash or login.
                            activity.checkStatus = info.act;
                            if (activity.checkStatus.equals(activity.statusKeys[0])) {
                                // The prompt joins the server's new version, the installed version
                                // name and the change notes. The download address is kept on the
                                // activity for the dialog's button, and returning leaves the user
                                // on this dialog.
                                String versionText = "需要更新软件才能运行"
                                        + "\n新版本：" + info.newVer + " (当前版本："+ AppUtils.getVersionName(activity.self) + ")";
                                String updateText = versionText + "\n更新内容：\n" + info.newVerDesc;
                                activity.downloadUrl = info.softUrl;
                                ToastUtil.showConfirmDialog(activity, updateText, "", R.string.dlg_update, activity.exitListener);
                                return;
                            } else if (activity.checkStatus.equals(activity.statusKeys[1])) {
                                // Second key: SoftUpdater gets the app name and the download
                                // address, then control continues to splash or login.
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("name", activity.getString(R.string.app_name));
                                map.put("url", info.softUrl);
                                new SoftUpdater(activity.self, map).handleUpdateResult(true);
                            } else if (activity.checkStatus.equals(activity.statusKeys[2])) {
                                // Third key: only a toast is shown, then control carries on to
                                // splash or login.
                                ToastUtil.showToast(activity.self, "请重新登录", Toast.LENGTH_SHORT);
                            } else if (!activity.checkStatus.equals(activity.statusKeys[3])) {
                                // An act matching none of the four keys logs in directly when the
                                // reply has a user and a user name is stored; otherwise it falls
                                // through to splash or login.
                                if (info.user != null && !activity.userName.equals("")) {
                                    ChildApp.getInstance().login(info.user, activity.userName, info.user.avatarUrl, info.verifyCode, info.verifyExpires);
                                    return;
                                }
                            }
                        } else if (info.status == -1) {
                            // The alert's button finishes the activity, and the return skips
                            // navigation.
                            ToastUtil.showAlertDialog(activity, "网络异常，请稍候再试（请检查您的网络是否正常）", activity.dismissListener);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        // Example: a reply with status 0 matches no branch above and lands here.
        if (activity.isFirstRun()) {
            activity.setSplashVisible(true);
        } else {
            activity.goToLogin();
        }
    }
}
