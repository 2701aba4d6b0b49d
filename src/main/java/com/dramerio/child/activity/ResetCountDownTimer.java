/*
 * Drives the verify button during the reset-code wait: each tick makes the button visible and sets
 * its text to a string resource whose % placeholder is replaced by toSeconds of the remaining
 * time; on finish it shows a retry label and enables the button.
 */
package com.dramerio.child.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.dramerio.child.R;

class ResetCountDownTimer extends CountDownTimer {

	final ResetBindPwdActivity activity;
	
	public ResetCountDownTimer(ResetBindPwdActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.verifyButton.setText("重新获取");
		activity.verifyButton.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.verifyButton.setVisibility(View.VISIBLE);
		activity.verifyButton.setText(activity.getString(R.string.txt_get_code_time).replace("%", activity.toSeconds(millisUntilFinished)));
	}

}
