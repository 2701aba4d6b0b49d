/*
 * Handles the buttons of the password dialog on the child edit screen: sure checks the three
 * fields and starts the update, and cancel closes the dialog.
 */
package com.dramerio.child.activity;

import android.view.View;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.ui.widget.ToastUtil;

//按钮事件监听
class ModifyChildClickListener implements View.OnClickListener {
    final ModifyChildActivity activity;

    ModifyChildClickListener(ModifyChildActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_btn:
                // The old and new values are stored on the activity before validation, because
                // updateDevicePwd reads them from there.
                activity.oldPwd = activity.headDialog.orgPwdEdit.getText().toString().trim();
                activity.newPwd = activity.headDialog.newPwdEdit.getText().toString().trim();
                String sureText = activity.headDialog.rePwdEdit.getText().toString().trim();
                // If any field is empty after trimming, nothing happens and the dialog stays open.
                if (!activity.oldPwd.equals("") && !activity.newPwd.equals("") && !sureText.equals("")) {
                    // Example: new "abc" and confirm "abc " match after trim, so the request
                    // starts; "abc" and "abd" show the mismatch toast and keep the dialog open.
                    if (activity.newPwd.equals(sureText)) {
                        activity.showLoading(activity.getString(R.string.dlg_loading));
                        activity.updateDevicePwd();
                        activity.headDialog.dismiss();
                    } else {
                        ToastUtil.showResToast(activity.self, R.string.dlg_pwd_diff, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.cancel_btn:
                activity.headDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
