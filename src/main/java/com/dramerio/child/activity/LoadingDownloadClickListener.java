/*
 * Button handler for the loading screen's update dialog. An empty downloadUrl leads to an alert
 * whose button finishes the activity. Any other value is opened with ACTION_VIEW, and the activity
 * closes once the viewer is started.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dramerio.child.ui.widget.ToastUtil;

/**
 * 更新提示框按钮
 */
class LoadingDownloadClickListener implements DialogInterface.OnClickListener {
    final LoadingActivity activity;

    LoadingDownloadClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.downloadUrl.equals("")) {
            ToastUtil.showAlertDialog(activity, "请到主网站中下载软件", activity.dismissListener);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.downloadUrl));
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
