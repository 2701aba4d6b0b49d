/*
 * Receives ShareSDK platform callbacks for one activity, and every callback logs. Only a completed
 * ACTION_SHARE increments the stored share count and posts ShareCompleteTask to the UI thread; an
 * error posts ShareErrorTask there.
 */
package com.dramerio.child.app.utils;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享结果回调，结果提示在主线程显示。
 */

class ShareListener implements PlatformActionListener{
	private final Activity activity;
	ShareListener(Activity mActivity){
		activity = mActivity;
	}
	@Override
	public void onCancel(Platform platform, int action) {
		AppUtils.log("shareTo.onCancel:"+action);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap res) {
		AppUtils.log("Platform.ACTION_SHARE:" + Platform.ACTION_SHARE);
		AppUtils.log("shareTo.action:"+action);
		// Completions with any other action code are only logged.
		if(Platform.ACTION_SHARE == action){
			SessionUtils.incrementShareCount(activity);
			activity.runOnUiThread(new ShareCompleteTask(this,activity));
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		AppUtils.log("shareTo.onError",throwable);
		activity.runOnUiThread(new ShareErrorTask(this, activity));
	}
}
