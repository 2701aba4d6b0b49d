/*
 * Login screen: it prefills the mobile field with the name from the saved account, and on the
 * login button sends the trimmed mobile number and password as an Account/check request with code
 * 20001, whose reply goes to a LoginMessageHandler. The password travels as a form field and the
 * rest as query parameters. A fromNavigate extra chooses the header: a back button and title bar
 * without the logo, or neither.
 */
package com.dramerio.child.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.net.ApiRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity {
	private Button loginButton;
	private TextView registerText;
	private TextView getPwdText;
	private EditText mobileEdit;
	private EditText pwdEdit;
	private Button registerButton;

	/**
	 * Set from the trimmed inputs on each login click, just before requestLogin reads them.
	 */
	String mobileNumber;
	String password;
	CheckBox rememberCheck;
	private Handler loginHandler = new LoginMessageHandler(this);

	/**
	 * 启动注册
	 */
	private void openRegister() {
		Intent intent = new Intent();
		intent.setClass(self, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Reads mobileNumber and password, so it must run after onClick has filled them.
	 */
	private void requestLogin() {
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("user_pwd", password));
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "Account");
		params.put("a", "check");
		params.put("user_name", mobileNumber);
		params.put("soft_name", AppConstants.platformCopy);
		/* 版本号 */
		params.put("ver", AppUtils.getVersion(self));
		/* 版本号 */
		ApiRequestTask task = new ApiRequestTask(loginHandler, params, 20001);
		task.paramList = formParams;
		dataManager.send(task);
	}

	private void openFindPwd() {
		Intent intent = new Intent();
		intent.setClass(self, FindPwdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// The register link and the register button share one action.
		case R.id.register_txt:
		case R.id.button_register:
			openRegister();
			break;
		case R.id.get_pwd_txt:
			openFindPwd();
			break;
		case R.id.button_login:
			mobileNumber = mobileEdit.getText().toString().trim();
			password = pwdEdit.getText().toString().trim();
			// Empty input after trimming aborts silently: no message, no loading dialog and no
			// request.
			if (mobileNumber.equals("") || password.equals("")) {
				return;
			}
			// The loading dialog is shown before the request is sent, so it is already up when the
			// reply reaches loginHandler.
			showLoading(getString(R.string.dlg_login_now));
			requestLogin();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		boolean fromNavigate = false;
		// With no extras, getExtras() returns null and the resulting NullPointerException is
		// swallowed, leaving fromNavigate false.
		try {
			fromNavigate = extras.getBoolean("fromNavigate");
		} catch (NullPointerException e) {
		}
		setContentView(R.layout.a_login);
		initViews();
		if (fromNavigate) {
			btnLeft.setVisibility(View.VISIBLE);
			findViewById(R.id.linearlayout_title).setVisibility(View.VISIBLE);
			findViewById(R.id.logo_image).setVisibility(View.GONE);
		} else {
			btnLeft.setVisibility(View.INVISIBLE);
			findViewById(R.id.linearlayout_title).setVisibility(View.GONE);
		}
		// The right title button is hidden in both header variants.
		btnRight.setVisibility(View.INVISIBLE);
		titleText.setText("登录");
		
		// The back button is wired here; onClick maps it to finish().
		btnLeft.setOnClickListener(this);

		mobileEdit = (EditText) findViewById(R.id.mobile_edit);
		// Only the text before the first comma of the saved account, the name, is shown; the
		// password field is never prefilled.
		if (SessionUtils.getSavedAccount(self) != null)
			mobileEdit.setText(SessionUtils.getSavedAccount(self).split(",")[0]);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		getPwdText = (TextView) findViewById(R.id.get_pwd_txt);
		getPwdText.setOnClickListener(this);
		rememberCheck = (CheckBox) findViewById(R.id.check);
		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);

		registerText = (TextView) findViewById(R.id.register_txt);
		registerText.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.button_register);
		registerButton.setOnClickListener(this);
		

		String savedAccount = SessionUtils.getSavedAccount(self);
		if(savedAccount!=null && savedAccount.split(",").length>0) {
			mobileEdit.setText(savedAccount.split(",")[0]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//清除焦点并隐藏输入法
		pwdEdit.requestFocus();
		pwdEdit.clearFocus();
		// Failures while hiding the keyboard are ignored so onResume still completes.
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
		} catch (Exception e) {

		}
	}
}
