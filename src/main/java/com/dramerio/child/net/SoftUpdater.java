/*
 * Drives an in-app update. handleUpdateResult shows either a "no update" toast or a non-cancelable
 * prompt. Confirming the prompt opens a progress dialog and starts DownloadThread, whose messages
 * reach UpdateHandler; it moves the progress bar and, on completion, calls installApk. The
 * package-private fields are state shared with the helpers: DownloadThread writes downloadPath and
 * progress, and ProgressCancelListener writes cancelled. installApk opens the installer only for
 * an existing file inside the download folder that has this app's package name and signatures.
 */
package com.dramerio.child.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dramerio.child.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 辅助程序更新
 */
public class SoftUpdater {

	ProgressBar progressBar;
	Dialog progressDialog;
	Activity activity;
	/**
	 * Must map "url" and "name" to Strings; both are read with casts.
	 */
	HashMap updateInfo;
	String downloadPath;
	int progress;
	/**
	 * Written from the UI thread by ProgressCancelListener and read by DownloadThread after each
	 * chunk.
	 */
	boolean cancelled = false;
	/**
	 * Created with the no-argument constructor, so it delivers messages to the thread that builds
	 * the SoftUpdater. That thread must be the one that owns progressBar.
	 */
	Handler handler = new UpdateHandler(this);

	public SoftUpdater(Activity activity, HashMap updateInfo) {
		this.activity = activity;
		this.updateInfo = updateInfo;
	}

	
	/**
	 * 展示更新提醒对话框
	 */
	private void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);

		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new UpdateConfirmListener(this));

		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later, 
				new UpdateCancelListener(this));

		builder.create().show();
	}


	/**
	 * 展示下载进度条
	 */
	final void showProgressDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.soft_updating);
		builder.setCancelable(false);

		View progressView = LayoutInflater.from(activity).inflate(R.layout.item_softupdate_progress,	null);

		progressBar = (ProgressBar) progressView.findViewById(R.id.update_progress);
		builder.setView(progressView);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new ProgressCancelListener(this));

		progressDialog = builder.create();
		progressDialog.show();
		// The download starts only after progressDialog and progressBar are assigned, so the
		// thread can update and dismiss them.
		startDownload();
	}


	/**
	 * 启动下载
	 */
	private void startDownload() {
		new DownloadThread(this).start();
	}


	/**
	 * 安装APK
	 */
	final void installApk() {
		
		// 获取下载完成的程序文件
		String fileName = (String) updateInfo.get("name");
		File apk = new File(downloadPath, fileName);
		
		// Short-circuit order means signatures are read only for an existing file that lies inside
		// the download folder.
		if(apk.exists() && isInsideDir(apk, new File(downloadPath)) && hasSameSignature(apk)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apk.toString()),	"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}


	private static boolean isInsideDir(File file, File dir) {
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			// Same trailing-separator rule as DownloadThread; a path that cannot be canonicalized
			// counts as outside.
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}


	private boolean hasSameSignature(File apk) {
		PackageManager pm = activity.getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Missing archive info or missing signature arrays yield false, so an unreadable file
			// is never installed.
			if (archive == null || archive.signatures == null || installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the signature arrays element by element in order, and the
			// package name must match as well.
			return activity.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	/**
	 * 版本更新事件获取
	 * @param result 是否有新版本
	 */
	public void handleUpdateResult(boolean result) {
		// Only true opens the update prompt; false just shows a long toast.
		if (result) {
			showUpdateDialog();
		} else {
			Toast.makeText(activity, R.string.soft_update_no,
					Toast.LENGTH_LONG).show();
		}
	}
	
}
