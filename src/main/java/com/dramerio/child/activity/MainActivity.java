/*
 * Main screen after login: a sliding layout with a TrackFragment in the centre and menu fragments
 * on the left and right. onCreate sends the user back to the loading flow when no one is logged
 * in; otherwise it builds the three fragments, asks the server for the account's binds
 * (Account/get_binds, code 20028, reply to MainDataHandler) and listens for the bind broadcast.
 * Back needs two presses: the first shows a toast and posts a delayed message to exitHandler, and
 * a press while the flag is still set exits the app.
 */
package com.dramerio.child.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dramerio.child.R;
import com.dramerio.child.app.AppConstants;
import com.dramerio.child.app.ChildApp;
import com.dramerio.child.fragment.LeftMenuFragment;
import com.dramerio.child.fragment.RightMenuFragment;
import com.dramerio.child.fragment.TrackFragment;
import com.dramerio.child.net.ApiRequestTask;
import com.dramerio.child.net.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要功能显示页面
 * 
 * 
 */
public class MainActivity extends BaseSlidingActivity {
	private LeftMenuFragment leftMenuFragment;
	private MainActionReceiver receiver;
	TrackFragment contentFragment;
	RightMenuFragment rightMenuFragment;

	/**
	 *实现双击退出
	 */
	static boolean exitPressed = false;
	private static int exitDelay = 30000;

	private Handler timerHandler = new Handler();// 消息处理者对象

	private Runnable hideRunnable = new MainNoopRunnable(this);
	
	Handler exitHandler = new MainMessageHandler(this);

	private Handler bindsHandler = new MainDataHandler(this);
	
	private void initMenu(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The early return leaves the fragments and receiver null; refreshRightMenu's null check
		// and onDestroy's try/catch allow for that.
		if (!ChildApp.getInstance().isLoggedIn()) {// 未登录
			ChildApp.getInstance().gotoLoading();
			return;
		}
		getSlidingMenu().setMode(2);  //左右两侧均有菜单
		getSlidingMenu().setTouchModeAbove(2);  //内容区域不响应滑动
		contentFragment = new TrackFragment();
		setContentView(R.layout.content_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();//把TrackFragment中内容显示到主页里content_frame部分
		leftMenuFragment = new LeftMenuFragment();  //左边SlidingMenu内容
		getSlidingMenu().setMenu(R.layout.menu_frame_left);  //加载布局到左侧菜单。
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);		//左侧菜单的阴影
		getSupportFragmentManager().beginTransaction().replace(
				R.id.menu_frame_left, leftMenuFragment).commit();
		
		rightMenuFragment = new RightMenuFragment();
		getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_right);
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);//右侧菜单的阴影
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_right, rightMenuFragment).commit();
		
		this.initMenu();
		requestBinds();
		// 注册广播接收
		receiver = new MainActionReceiver(this);
		// Registered only once the login check has passed, and unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(AppConstants.bindAction));
		
	}

	public void refreshRightMenu(){
		if (rightMenuFragment!=null) { 		
			rightMenuFragment.showBindDialog();
		}
	}
	
	public void requestBinds(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("c", "Account");
		params.put("a", "get_binds");
		ApiRequestTask task = new ApiRequestTask(bindsHandler, params, 20028);
		RequestManager.getInstance().send(task);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, and to all three fragments alike, so each must
		// ignore request codes it does not own.
		if(resultCode == RESULT_OK){ 
			leftMenuFragment.onActivityResult(requestCode, resultCode, data);
			contentFragment.onActivityResult(requestCode, resultCode, data);
			rightMenuFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onPause() {
		if (timerHandler != null) {
			// Cancels any pending hideRunnable so it cannot run while the screen is paused.
			timerHandler.removeCallbacks(hideRunnable);
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (timerHandler != null) {	
			timerHandler.removeCallbacks(hideRunnable);
		}
		try {
			// The receiver is null when onCreate returned early for a logged-out user; the
			// resulting exception is swallowed.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 处理返回键按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键
			/* 处理返回键 */
			handleBack();
			// Returning false without calling super skips the default back handling, so Back does
			// not finish the activity directly.
			return false;
			/* 处理返回键 */
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void handleBack() {
		if (!exitPressed) {
			// The flag is set before the toast, and exitHandler receives message 0 after 2000 ms.
			exitPressed = true;
			Toast.makeText(getApplicationContext(), "再按一次退出软件",
					Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Reached only on a press made while exitPressed is still true.
			ChildApp.getInstance().exitApp();
		}
	}
}
