/*
 * Countdown for the resend-code label and button of the check-code screen. Each tick writes the
 * remaining time into the label template in place of its % sign.
 */
package com.dramerio.child.activity;

import android.os.CountDownTimer;
import android.view.View;

import com.dramerio.child.R;

class CheckCodeCountDownTimer extends CountDownTimer {
	final CheckCodeActivity activity;

	public CheckCodeCountDownTimer(CheckCodeActivity activity,
			long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// On finish the label shows 0 in place of %. The get-code button, which the send handler
		// disabled, becomes usable again.
		activity.timeText.setText(activity.getString(R.string.txt_get_code_time)
				.replace("%", "0"));
		activity.getCodeButton.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The text is shown from the first tick on.
		activity.timeText.setVisibility(View.VISIBLE);
		// The remaining milliseconds are turned into text by the activity's formatSeconds.
		activity.timeText.setText(activity.getString(R.string.txt_get_code_time)
				.replace("%", activity.formatSeconds(millisUntilFinished)));
	}
}
