/*
 * Drives the verify button during the code-resend wait: each tick sets the button text to the
 * remaining time as formatted by the activity's toSeconds, and on finish a retry label is shown
 * and the button enabled again.
 */
package com.dramerio.child.activity;

import android.os.CountDownTimer;

class RegisterCountDownTimer extends CountDownTimer {

	final RegisterActivity activity;
	
	public RegisterCountDownTimer(RegisterActivity activity, long millisInFuture,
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
		activity.verifyButton.setText(activity.toSeconds(millisUntilFinished));
	}

}
