/*
 * Lets a user recover a password from the phone number screen. The phone field is filled in from
 * the saved account. The verify button checks the number and calls requestVerifyCode (request code
 * 20003). The right button checks the code and new password and calls resetPassword (request code
 * 20004). Each request shows a loading dialog and reports back through its own handler, built with
 * this activity.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.widget.EditTextWithClearButon;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class FindPwdActivity extends BaseActivity {
	Button verifyButton;
	private EditTextWithClearButon phoneEdit, verifyEdit, newPwdEdit;
	CodeCountDownTimer timer;
	private String mobile, verifyCode, newPassword;

	/**
	 * Whole seconds by integer division: 45900 ms gives "45".
	 */
	final String formatSeconds(long millisUntilFinished) {
		return Long.toString(millisUntilFinished / 1000);
	}

	private void requestVerifyCode() {
		showLoading(getString(R.string.dlg_send_valify));
		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("c", "Account");
		urlParamsMap.put("a", "get_mobile_verify");
		urlParamsMap.put("mobile", mobile);

		dataManager.submit(new ApiRequestTask(sendCodeHandler, urlParamsMap, 20003));
	}

	/**
	 * The code and the new password go as body parameters, and the controller, action and mobile
	 * go in the URL map.
	 */
	private void resetPassword() {
		showLoading(getString(R.string.dlg_submit_now));

		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("verify", verifyCode));
		paramList.add(new BasicNameValuePair("new_pwd", newPassword));

		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("c", "Account");
		urlParamsMap.put("a", "reset_pwd");
		urlParamsMap.put("mobile", mobile);

		ApiRequestTask task = new ApiRequestTask(resetHandler, urlParamsMap, 20004);
		task.paramList = paramList;
		dataManager.submit(task);
	}

	/**
	 * Field initializers run in declaration order during construction, so these handlers exist
	 * before any click can call the request methods above.
	 */
	private Handler resetHandler = new SubmitResultHandler(this);
	private Handler sendCodeHandler = new SendCodeHandler(this);

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// mobile is re-read here so the reset uses the number currently in the field, even if
			// no code was requested in this session.
			mobile = phoneEdit.getText().toString();
			verifyCode = verifyEdit.getText().toString().trim();
			newPassword = newPwdEdit.getText().toString().trim();
			if (verifyCode.equals("")) {
				ToastUtil.showTip(self, "请输入验证码");
				break;
			}
			if (newPassword.equals("")) {
				ToastUtil.showTip(self, "请输入新的密码");
				break;
			}
			resetPassword();
			break;
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.button_verify:
			// An empty number does nothing. A non-empty number that fails isValidMobile shows a
			// short "wrong number" toast and sends no request.
			mobile = phoneEdit.getText().toString();
			if (!mobile.equals("")) {
				if (AppUtils.isValidMobile(mobile)) {
					requestVerifyCode();
				} else {
					ToastUtil.showToast(self, "手机号有误", Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_find_pwd);
		initViews();
		titleText.setText("找回密码");
		btnLeft.setVisibility(View.VISIBLE);
		phoneEdit = (EditTextWithClearButon) findViewById(R.id.phone_edit);
		// The saved account is stored as "name,password", so only the text before the first comma
		// is placed in the phone field.
		if (SessionUtils.getSavedAccount(self) != null)
			phoneEdit.setText(SessionUtils.getSavedAccount(self).split(",")[0]);
		verifyButton = (Button) findViewById(R.id.button_verify);
		verifyButton.setOnClickListener(this);
		verifyEdit = (EditTextWithClearButon) findViewById(R.id.edittext_verify);
		newPwdEdit = (EditTextWithClearButon) findViewById(R.id.new_pwd_edit);
	}
}
