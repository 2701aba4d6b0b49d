/*
 * A Runnable that shows a short share-complete toast on its activity; ShareListener posts it to
 * the UI thread after a finished ACTION_SHARE.
 */
package com.dramerio.child.app.utils;

import android.app.Activity;
import android.widget.Toast;

import com.dramerio.child.ui.widget.ToastUtil;

/**
 * 分享完成后的提示，在主线程运行。
 */
class ShareCompleteTask implements Runnable{
	final ShareListener listener;
	private final Activity activity;
	ShareCompleteTask(ShareListener listener, Activity activity){
		this.listener = listener;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ToastUtil.show(activity, "分享完成",Toast.LENGTH_SHORT);
	}
}
