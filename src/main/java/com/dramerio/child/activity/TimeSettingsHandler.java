/*
 * Receives the time settings submit reply and hides the progress dialog first. Status 1 shows a
 * success toast and finishes the activity with RESULT_OK and the chosen sync period. Any other
 * status shows the failure text joined to the server's message with a colon.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class TimeSettingsHandler extends Handler {
    final TimeSettingsActivity owner;

    TimeSettingsHandler(TimeSettingsActivity timeSettingsActivity) {
        this.owner = timeSettingsActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.hideProgress();
                if (msg.obj != null) {
                    try {
                        BaseModel model = (BaseModel) msg.obj;
                        if (model.status == 1) {
                            ToastUtil.show(this.owner.self, R.string.dlg_submit_success, Toast.LENGTH_SHORT);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Returned under sync_period so the screen that started this one can
                            // read the selected period.
                            bundle.putInt("sync_period", this.owner.selectedPeriod);
                            intent.putExtras(bundle);
                            // The result is set before finish, so it is delivered when the
                            // activity closes.
                            this.owner.setResult(Activity.RESULT_OK, intent);
                            this.owner.finish();
                            return;
                        }
                        ToastUtil.show(this.owner.self, this.owner.getString(R.string.dlg_submit_failed) + ":" + model.info, Toast.LENGTH_SHORT);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
