/*
 * Handles the start-up check result on the loading screen. Every message first hides the progress
 * and sets loginInProgress. For what 1 with a MessageInfo of status 1, the act value is matched
 * against navKeys, which leads to an update prompt that stops here, a SoftUpdater update, a
 * relogin toast or a direct login when a user is present. A network failure shows an alert that
 * finishes the activity. Every path that does not return opens the navigate screen on a first run
 * and login otherwise.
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
 * 启动页消息处理
 */
class LoadingMessageHandler extends Handler {
    final LoadingActivity activity;

    LoadingMessageHandler(LoadingActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.hideProgress();
        activity.loginInProgress = true;
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    try {
                        MessageInfo info = (MessageInfo) msg.obj;
                        // A status of 1 means the act value is checked against navKeys; -1
                        // means a network failure; other values fall through to navigation.
                        if (info.status == 1) {
                            // A null act makes the equals calls below throw; the catch logs the
                            // error and control goes on to navigation.
                            activity.checkStatus = info.act;
                            // Logged before matching, so an act that fits no key still shows up in
                            // the log.
                            AppUtils.log("act:" + activity.checkStatus);
                            if (activity.checkStatus.equals(activity.navKeys[0])) {
                                String versionText = "需要更新软件才能运行"
                                        + "\n新版本：" + info.newVer + " (当前版本："+ AppUtils.getVersionName(activity.self) + ")";
                                String updateText = versionText + "\n更新内容：\n" + info.newVerDesc;
                                // The dialog's button handler reads this address from the
                                // activity; returning keeps the user on the prompt.
                                activity.downloadUrl = info.softUrl;
                                ToastUtil.showConfirmDialog(activity, updateText, "", R.string.dlg_update, activity.dialogClickListener);
                                return;
                            } else if (activity.checkStatus.equals(activity.navKeys[1])) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("name", activity.getString(R.string.app_name));
                                map.put("url", info.softUrl);
                                // After handing the update to SoftUpdater, control still continues
                                // to navigation.
                                new SoftUpdater(activity.self, map).handleUpdateResult(true);
                            } else if (activity.checkStatus.equals(activity.navKeys[2])) {
                                ToastUtil.showToast(activity.self, "请重新登录", Toast.LENGTH_SHORT);
                            } else if (!activity.checkStatus.equals(activity.navKeys[3])) {
                                // The direct login needs both a user in the reply and a non-empty
                                // stored user name, and it returns before navigation.
                                if (info.user != null && !activity.userName.equals("")) {
                                    ChildApp.getInstance().login(info.user, activity.userName, info.user.avatarUrl, info.verifyCode, info.verifyExpires);
                                    return;
                                }
                            }
                        } else if (info.status == -1) {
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
        // Example: status 0, or a null payload, reaches this step without any branch above
        // running.
        if (activity.isFirstRun()) {
            activity.openNavigate();
        } else {
            activity.openLogin();
        }
    }
}
