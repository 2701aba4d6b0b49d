/*
 * Dialog button listener that finishes the child edit screen whichever button was pressed.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;

//退出页面监听
class ModifyChildFinishListener implements DialogInterface.OnClickListener {
    final ModifyChildActivity activity;
    ModifyChildFinishListener(ModifyChildActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
