/*
 * Receives the monitor update reply and hides the progress dialog. Status 1 returns the entered
 * monitor value under the monitor key with RESULT_OK and closes the screen. Any other status shows
 * the server's message.
 */
package com.dramerio.child.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

class UpdateMonitorHandler extends Handler {
    final UpdateMonitorActivity owner;

    UpdateMonitorHandler(UpdateMonitorActivity updateMonitorActivity) {
        this.owner = updateMonitorActivity;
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
                            Bundle b = new Bundle();
                            b.putString("monitor", this.owner.monitor);
                            // putExtras adds the value to the intent that started this activity
                            // and returns that intent as the result.
                            this.owner.setResult(Activity.RESULT_OK, this.owner.getIntent().putExtras(b));
                            ToastUtil.show(this.owner.self, R.string.dlg_update_success, 1000);
                            this.owner.self.finish();
                            // break instead of return, so every path, including null replies,
                            // reaches the re-enable step below.
                            break;
                        }
                        ToastUtil.showMessage(this.owner.self, model.info);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                break;
        }
        // Runs for every message, whatever its what code or outcome, so the right button is usable
        // again.
        this.owner.btnRight.setEnabled(true);
    }
}
