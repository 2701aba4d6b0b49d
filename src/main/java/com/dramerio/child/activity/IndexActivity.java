/*
 * Splash and entry screen that tries to log in automatically on launch. onCreate accepts the user
 * name and password from the intent only if their signature verifies; otherwise it blanks them.
 * checkLogin then falls back to the saved "name,password" account and sends a check request
 * (request code 20001), whose reply IndexMessageHandler handles. Meanwhile, a ScrollLayout of
 * splash pages keeps a row of indicator images in step through onPageSelected. The login and
 * register buttons open those screens, and two back presses within three seconds exit the app.
 */
package com.dramerio.child.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.app.utils.AppUtils;
import com.dramerio.child.app.utils.SessionUtils;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.ui.PageChangeListener;
import com.dramerio.child.ui.ScrollLayout;
import com.dramerio.child.ui.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class IndexActivity extends BaseActivity implements PageChangeListener {
	private ScrollLayout scrollLayout;
	private int pageCount;
	private int currentPage;
	private ImageView[] pageIndicators;
	private Button loginButton, registButton;
	/**
	 * The check reply's act values, in the order the handler tests them.
	 */
	public static final String[] statusKeys = new String[] { "update", "has_new", "new_user", "need_login" };
	String userName = "";
	/**
	 * Both are static and are therefore shared across all instances of this activity.
	 */
	static String downloadUrl = "";
	public static String checkStatus = "";
	boolean autoLoginFlag = false;
	private Handler checkHandler = new IndexMessageHandler(this);

	DialogInterface.OnClickListener exitListener = new IndexUpdateClickListener(this);

	/**
	 * With no network, it shows a message and returns without sending any request.
	 */
	private void checkLogin(final String username, final String password) {
		if (!AppUtils.isNetworkConnected(this)) {
			ToastUtil.showMessage(this, "请连接网络后再试", dismissListener);
			return;
		}
		this.userName = username;
		String userPwd = password;
		// The progress dialog and the saved-account fallback are used only when no user name was
		// passed in.
		if (this.userName == null || this.userName.equals("")) {
			showProgress(getString(R.string.dlg_loading), Gravity.BOTTOM);
			String savedInfo = SessionUtils.getSavedAccount(self);
			// The split length must be above 1, so a saved value with no comma, or one ending in a
			// bare trailing comma, is not used.
			if (savedInfo != null && savedInfo.split(",").length > 1) {
				this.userName = savedInfo.split(",")[0];
				// The password is everything after the first comma. For "alice,pa,ss" the name is
				// "alice" and the password is "pa,ss".
				userPwd = savedInfo.substring(savedInfo.indexOf(",") + 1);
			}
		}
		// Null values become empty strings so the request maps never hold a null.
		if (this.userName == null) {
			this.userName = "";
		}
		if (userPwd == null) {
			userPwd = "";
		}
		// The password travels as a body parameter, while the name, platform and app version go in
		// the URL map.
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		paramList.add(new BasicNameValuePair("user_pwd", userPwd));

		Map<String, String> urlParamsMap = new HashMap<String, String>();
		urlParamsMap.put("c", "Account");
		urlParamsMap.put("a", "check");
		urlParamsMap.put("user_name", this.userName);
		urlParamsMap.put("soft_name", AppConstants.platformCopy);
		urlParamsMap.put("ver", AppUtils.getAppVersion(self));

		ApiRequestTask task = new ApiRequestTask(checkHandler, urlParamsMap, 20001);
		task.paramList = paramList;
		dataManager.submit(task);
	}

	void setSplashVisible(boolean visible) {
		ImageView slip = (ImageView) findViewById(R.id.imageview_slip);
		LinearLayout indicator = (LinearLayout) findViewById(R.id.llayout);
		if (visible) {
			slip.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
		} else {
			slip.setVisibility(View.INVISIBLE);
			indicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Expects the indicator layout to have at least as many children as there are pages, because
	 * each page's indicator is fetched by index.
	 */
	private void initSplashViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout_flash);
		LinearLayout indicator = (LinearLayout) findViewById(R.id.llayout);
		pageCount = scrollLayout.getChildCount();
		pageIndicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			pageIndicators[i] = (ImageView) indicator.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setOnClickListener(this);
			// The tag stores each indicator's page index.
			pageIndicators[i].setTag(i);
		}
		pageCount = scrollLayout.getChildCount();
		currentPage = 0;
		// A disabled indicator marks the selected page, so page 0 starts out disabled.
		pageIndicators[currentPage].setEnabled(false);
		scrollLayout.setPageChangeListener(this);
		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		registButton = (Button) findViewById(R.id.regist_btn);
		registButton.setOnClickListener(this);
		if (AppConstants.platformCopy.equals(AppConstants.rokoPlatform)) {
			ImageView logo = (ImageView) findViewById(R.id.imageview_splash_title);
			logo.setImageResource(R.drawable.logo_roko);
		}
		ShareSDK.initSDK(this);
	}

	private void setCurrentPage(int page) {
		// Page numbers outside 0 to pageCount-1, or equal to the current page, are ignored.
		// Otherwise the old indicator is enabled and the new one is disabled.
		if (page >= 0 && page <= pageCount - 1 && currentPage != page) {
			pageIndicators[currentPage].setEnabled(true);
			pageIndicators[page].setEnabled(false);
			currentPage = page;
		}
	}

	/**
	 * Returns true only on the first call after install. That call writes false back, so every
	 * later call returns false.
	 */
	final boolean isFirstRun() {
		boolean isFirstRun = true;
		SharedPreferences settings = getSharedPreferences("share", MODE_PRIVATE);
		isFirstRun = settings.getBoolean("isFirstRun", true);
		if (isFirstRun) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isFirstRun", false);
			editor.commit();
		}
		return isFirstRun;
	}

	final void goToLogin() {
		// The index screen is finished first, so it is not kept under the login screen.
		finish();
		Intent intent = new Intent();
		intent.setClass(self, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void goToRegister() {
		Intent intent = new Intent();
		intent.setClass(self, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onPageSelected(int page) {
		setCurrentPage(page);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.login_btn:
			goToLogin();
			break;
		case R.id.regist_btn:
			goToRegister();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		AppUtils.log("Action:" + intent.getPackage());
		String userName = intent.getStringExtra("user_name");
		String passWord = intent.getStringExtra("user_pwd");
		String verify = intent.getStringExtra("verify");
		// The signature is checked over the name and password joined together. If it fails, both
		// become empty, and checkLogin then uses the saved account instead.
		if (!AppUtils.verifySignature(verify, userName + passWord)) {
			userName = "";
			passWord = "";
		}
		setContentView(com.dramerio.child.R.layout.a_index_splash);
		// The check request is sent before the splash views are set up. The pager indicators are
		// hidden until the handler decides what to show.
		checkLogin(userName, passWord);
		setSplashVisible(false);
		initSplashViews();
		AppUtils.reportStartup(self);
	}

	/**
	 * Starts at 0, so the first back press is always more than 3000 ms later and shows the toast.
	 */
	private long lastBackTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time T shows the toast. A second press at T+2000 exits the app,
			// but one at T+4000 shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackTime > 3000) {
				Toast.makeText(getApplicationContext(), getString(R.string.press_again_exit_app), Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			} else {
				ChildApp.getInstance().exitApp();
			}
			// Returning true consumes the back press, so the activity is not finished by default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
