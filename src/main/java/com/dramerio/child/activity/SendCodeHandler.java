package com.dramerio.child.activity;

import android.os.Handler;
import android.os.Message;

import com.dramerio.child.R;
import com.dramerio.child.model.EmptyResult;
import com.dramerio.child.ui.widget.ToastUtil;

  /**
   * Handles the reply to a verification-code request; only what == 1 is acted on.
   */
  class SendCodeHandler extends Handler {

       final FindPwdActivity activity;

       SendCodeHandler(FindPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The progress indicator is hidden before any other check, so a null or failed
                    // reply still clears it.
                    activity.hideProgress();
                    if (msg.obj != null) {
                        try {
                            EmptyResult result = (EmptyResult) msg.obj;
                            if (result.status == 1) {
                                // A fresh 60 s timer with 1 s ticks is created on every successful
                                // send.
                                activity.timer = new CodeCountDownTimer(activity, 60000L, 1000L);
                                activity.timer.start();
                                ToastUtil.show(activity.self, R.string.dlg_send_success);
                            } else {
                                ToastUtil.showMessage(activity.self, activity.getString(R.string.dlg_send_failed) + "：" + result.info);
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
