package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.model.BaseModel;
import com.dramerio.child.ui.widget.ToastUtil;

  /**
   * Handles the reply to the password submit; only what == 1 is acted on.
   */
  class SubmitResultHandler extends Handler {

        final FindPwdActivity activity;

       SubmitResultHandler(FindPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The progress indicator is hidden even when msg.obj is null or has the wrong
                    // type.
                    activity.hideProgress();
                    if (msg.obj != null) {
                        try {
                            BaseModel response = (BaseModel) msg.obj;
                            if (response.status == 1) {
                                // On success the login screen opens, and then this screen
                                // finishes.
                                AppUtils.startActivity(activity.self, LoginActivity.class, null);
                                ToastUtil.showForDuration(activity.self, R.string.dlg_submit_success, 1000);
                                activity.finish();
                            } else {
                                ToastUtil.showMessage(activity.self, response.info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }
