/*
 * Dialog button listener that finishes the given activity whichever button was pressed;
 * BaseActivity exposes one as dismissListener.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;

//点击按钮关闭当前页面
class BaseDialogFinishListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    BaseDialogFinishListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
