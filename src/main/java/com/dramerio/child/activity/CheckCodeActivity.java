/*
 * Lets a user reset a password with an SMS verification code for the phone number passed in the
 * "mobile" extra. onCreate builds the form and starts a 60-second countdown, with ticks every
 * second, while the get-code button stays disabled. The get-code button calls requestVerifyCode
 * (request code 20003), and the submit button validates the form and calls resetPassword (request
 * code 20004). Each request reports back through its own handler, built with this activity.
 * onDestroy cancels the countdown.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CheckCodeActivity extends BaseActivity {
	private EditText codeEdit,newPwdEdit,rePwdEdit;
	private Button validateButton;
	/**
	 * Built in onCreate with a 60000 ms total and 1000 ms ticks, and cancelled in onDestroy.
	 */
	CheckCodeCountDownTimer timer;
	Button getCodeButton;
	TextView timeText;
	private String mobile, verifyCode,newPassword;

	/**
	 * Both handlers hold this activity, so the replies for the reset and send-code requests are
	 * dispatched back to it.
	 */
	private Handler resetHandler = new CheckCodeVerifyHandler(this);
	private Handler sendCodeHandler=new CheckCodeSendHandler(this);
	/**
	 * Converts the remaining milliseconds to whole seconds by integer division, so 59500 becomes
	 * "59" and 999 becomes "0".
	 */
	final String formatSeconds(long millisUntilFinished) {
		return Long.toString(millisUntilFinished / 1000);
	}
	/**
	 * Sends the code and the new password as body parameters, while the controller, action and
	 * mobile go in the URL map. The task goes through the RequestManager singleton, not
	 * dataManager.
	 */
	private void resetPassword(){
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("verify", verifyCode));
		paramList.add(new BasicNameValuePair("new_pwd", newPassword));
		
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("c", "Account");
		urlParamsMap.put("a", "reset_pwd");
		urlParamsMap.put("mobile", mobile);

		ApiRequestTask task = new ApiRequestTask(resetHandler, urlParamsMap,
				20004);
		task.paramList = paramList;
		RequestManager.getInstance().submit(task);
	}
	/**
	 * Needs mobile to be set already; it is read from the intent in onCreate.
	 */
	private void requestVerifyCode() {
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("c", "Account");
		urlParamsMap.put("a", "get_mobile_verify");
		urlParamsMap.put("mobile", mobile);

		dataManager.submit(new ApiRequestTask(sendCodeHandler, urlParamsMap,
				20003));
	}
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing LoginActivity in the
	 * task instead of adding a second copy on top.
	 */
	final void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(self, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.get_code_btn:
			showLoading(getString(R.string.dlg_send_valify));
			requestVerifyCode();
			break;
		// Each failed check shows a tip and breaks out of the case, so no request is sent. The
		// checks run in order: empty code, then empty password, then a confirmation that differs
		// from the new password.
		case R.id.valide_btn:
			verifyCode=codeEdit.getText().toString().trim();
			newPassword=newPwdEdit.getText().toString().trim();
			String rePassword=rePwdEdit.getText().toString().trim();
			if(verifyCode.equals("")){
				ToastUtil.showTip(self, "请输入验证码");
				break;
			}
			if(newPassword.equals("")){
				ToastUtil.showTip(self, "请输入新的密码");
				break;
			}
			if(!rePassword.equals(newPassword)){
				ToastUtil.showTip(self, "两次密码输入不一致");
				break;
			}
			// The loading dialog is shown before the request is submitted, so it is visible while
			// the reset handler waits for the reply.
			showLoading(getString(R.string.dlg_submit_now));
			resetPassword();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// When the activity is started without extras, bundle is null. The NullPointerException is
		// caught, a message is shown, and onCreate returns before any layout is set.
		try {
			mobile=bundle.getString("mobile");
		} catch (NullPointerException e) {
			ToastUtil.showMessage(this, "错误的手机号", dismissListener);
			return;
		}
		setContentView(R.layout.a_check_code);
		initViews();
		codeEdit=(EditText)findViewById(R.id.valide_code_edit);
		newPwdEdit=(EditText)findViewById(R.id.new_pwd_edit);
		rePwdEdit=(EditText)findViewById(R.id.re_pwd_edit);
		timeText=(TextView)findViewById(R.id.time_txt);
		titleText.setText("验证码");
		btnRight.setVisibility(View.INVISIBLE);
		validateButton=(Button)findViewById(R.id.valide_btn);
		validateButton.setOnClickListener(this);
		getCodeButton=(Button)findViewById(R.id.get_code_btn);
		getCodeButton.setOnClickListener(this);
		// The get-code button starts disabled so a code cannot be requested again while the
		// countdown runs.
		getCodeButton.setEnabled(false);
		timer=new CheckCodeCountDownTimer(this, 60000, 1000);
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// timer is still null if onCreate returned early because the mobile extra was missing.
		if (timer != null) timer.cancel();
		super.onDestroy();
	}
}
