/*
 * Dialog button handler for the update prompt. With an empty downloadUrl it shows an alert whose
 * button finishes the activity. Any other value is opened with ACTION_VIEW, and this screen
 * finishes right after the viewer starts.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dramerio.child.ui.widget.ToastUtil;

/**
 * 更新提示框按钮
 */
class IndexUpdateClickListener implements DialogInterface.OnClickListener {
    final IndexActivity activity;

    IndexUpdateClickListener(IndexActivity activity) {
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
