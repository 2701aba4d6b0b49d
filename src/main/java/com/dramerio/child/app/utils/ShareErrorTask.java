/*
 * When run, shows a short failure toast through ToastUtil on the activity given at construction,
 * so run itself needs no arguments.
 */
package com.dramerio.child.app.utils;

import android.app.Activity;
import android.widget.Toast;

import com.dramerio.child.ui.widget.ToastUtil;

/**
 * 分享失败后的提示，在主线程运行。
 */
class ShareErrorTask implements Runnable{
	final ShareListener listener;
	private final Activity activity;
	ShareErrorTask(ShareListener listener, Activity activity){
		this.listener = listener;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ToastUtil.show(activity, "分享失败",Toast.LENGTH_SHORT);
	}
}
