/*
 * Click listener that closes the edit screen's headDialog when the cancel button is pressed and
 * ignores every other view.
 */
package com.dramerio.child.activity;

import android.view.View;

import com.dramerio.child.R;

//取消监听
class ModifyChildCancelListener implements View.OnClickListener {
    final ModifyChildActivity activity;
    ModifyChildCancelListener(ModifyChildActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                activity.headDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
