/*
 * Startup screen: onCreate drops the title bar, shows the loading layout, initialises ShareSDK and
 * starts a LoadingDelayTask, while the package-level methods give the ways out: an account check,
 * the navigation screen or the login screen. Every account check posts an Account/check request
 * with code 20001 through dataManager, sending the password as a form field and the name, platform
 * copy and version as query parameters. Credentials come from the launching intent when its verify
 * value passes, else from the saved account.
 */
package com.dramerio.child.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.sharesdk.framework.ShareSDK;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 引导页
 */
public class LoadingActivity extends BaseActivity {

	boolean loginInProgress = false;
	static String downloadUrl = "";
	public static String checkStatus = "";
	/**
	 * Holds the name checkAccount actually sent, after the saved-account fallback; it is never
	 * null once checkAccount gets past the network check.
	 */
	String userName = "";

	private Handler handler = new LoadingMessageHandler(this);

	private void checkAccount(String userName, String password) {
		if (!AppUtils.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "请连接网络后再试",
					dismissListener);
			return;
		}
		String name = userName;
		// An empty or null name falls back to the saved account, stored as "name,password"; the
		// password is all that follows the first comma.
		if (name == null || name.equals("")) {
			String savedAccount = SessionUtils.getSavedAccount(self);
			// Example: a saved value of "138,ab,c" gives name "138" and password "ab,c", because
			// the password is cut at the first comma's index rather than taken from the split.
			if (savedAccount != null && savedAccount.split(",").length > 1) {
				name = savedAccount.split(",")[0];
				password = savedAccount.substring(savedAccount.indexOf(",") + 1);
			}
		}
		this.userName = name;
		if (this.userName == null) this.userName = "";
		String pwd = password;
		if (pwd == null) pwd = "";
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("user_pwd", pwd));
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "Account");
		params.put("a", "check");
		params.put("user_name", this.userName);
		params.put("soft_name", AppConstants.platformCopy);
		params.put("ver", AppUtils.getVersion(self));
		// The reply goes to the activity-wide handler, whereas verifyAccount builds a
		// LoadingLoginHandler that carries the phone and password.
		ApiRequestTask requestTask = new ApiRequestTask(handler, params, 20001);
		requestTask.paramList = formParams;
		dataManager.send(requestTask);
	}

	/**
	 * 读取Session
	 */

	final void autoLogin() {
		// When the read flag is off, no account check is made and the user goes straight to the
		// navigation screen.
		if (SessionUtils.isReadFlag(self)) {
			Intent intent = getIntent();
			AppUtils.logAction("Action:" + intent.getPackage());
			String userName = intent.getStringExtra("user_name");
			String pwd = intent.getStringExtra("user_pwd");
			String verify = intent.getStringExtra("verify");
			// A failed verify check blanks both extras, so checkAccount falls back to the saved
			// account instead of using the intent's values.
			if (!AppUtils.checkVerify(verify, userName + pwd)) {
				userName = "";
				pwd = "";
			}
			checkAccount(userName, pwd);
		} else {
			openNavigate();
		}
	}

	private void verifyAccount(String phone, String pwd) {
		List<NameValuePair> formParams = new ArrayList<NameValuePair>();
		formParams.add(new BasicNameValuePair("user_pwd", pwd));
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "Account");
		params.put("a", "check");
		params.put("user_name", phone);
		params.put("soft_name", AppConstants.platformCopy);
		/* 版本号 */
		params.put("ver",
				AppUtils.getVersion(self));
		/* 版本号 */
		ApiRequestTask task = new ApiRequestTask(
				new LoadingLoginHandler(this, phone, pwd), params, 20001);
		task.paramList = formParams;
		dataManager.send(task);
	}

	private void loadStartupData() {
		new LoadingDelayTask(this).execute("");
	}

	public static final String[] navKeys = { "update", "has_new", "new_user",
			"need_login" };

	/**
	 * 显示导航
	 */
	final void openNavigate() {
		Intent intent = new Intent();
		intent.setClass(self, NavigateActivity.class);
		intent.putExtra("from_index", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Finishing here keeps this loading screen out of the back stack behind the navigation
		// screen.
		finish();
	}

	/**
	 * 显示登录
	 */
	final void openLogin() {
		String savedAccount = SessionUtils.getSavedAccount(self);
		// With a usable saved account the login screen is skipped: the account is checked through
		// verifyAccount and this screen finishes at once, leaving the outcome to
		// LoadingLoginHandler.
		if (savedAccount != null && savedAccount.split(",").length > 1) {
			verifyAccount(savedAccount.split(",")[0], savedAccount.substring(savedAccount.indexOf(",") + 1));
			finish();
		} else {
			finish();
			Intent intent = new Intent();
			intent.setClass(self, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * 读取表，判断是否第一次运行应用程序
	 * 
	 * @return true：第一次运行，false：非第一次运行
	 */
	final boolean isFirstRun() {

		SharedPreferences settings = getSharedPreferences("share", Context.MODE_PRIVATE);
		boolean isFirstRun = settings.getBoolean("isFirstRun", true); // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		// Only the first call against these preferences returns true; it writes false straight
		// away, so every later call, even in the same run, returns false.
		if (isFirstRun) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}

		return isFirstRun;
	}

	/* package */DialogInterface.OnClickListener dialogClickListener = new LoadingDownloadClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 去掉窗口标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 去掉窗口标题 */

		setContentView(R.layout.a_loading);
		ShareSDK.initSDK(this);

		loadStartupData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
