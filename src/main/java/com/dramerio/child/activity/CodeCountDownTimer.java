package com.dramerio.child.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.dramerio.child.R;

  /**
   * Drives the verify button's countdown; SendCodeHandler starts it with 60000 ms total and 1000
   * ms steps, so about 60 ticks.
   */
  class CodeCountDownTimer extends CountDownTimer {

        final FindPwdActivity activity;

        public CodeCountDownTimer(FindPwdActivity activity,long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            activity.verifyButton.setText("重新获取");
            activity.verifyButton.setEnabled(true);
        }

        /**
         * The "%" in the resource text is replaced by the formatted remaining time on each tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            activity.verifyButton.setVisibility(View.VISIBLE);
            activity.verifyButton.setText(activity.getString(R.string.txt_get_code_time).replace("%", activity.formatSeconds(millisUntilFinished)));
        }

    }
