/*
 * Downloads the file named in the owning SoftUpdater's updateInfo into a "download" folder on
 * external storage. It writes the owner's downloadPath and progress and checks the owner's
 * cancelled flag after each chunk. It sends what=1 after every read and what=2 at end of stream,
 * which UpdateHandler turns into a progress-bar update and an install. When storage is not mounted
 * it posts SdCardErrorRunnable to the UI thread. The owner's progress dialog is dismissed at the
 * end, including after any caught exception.
 */
package com.dramerio.child.net;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadThread extends Thread {
	final SoftUpdater owner;

	DownloadThread(SoftUpdater softUpdater) {
		owner = softUpdater;
	}

	public void run() {

		try {
			// SD卡根目录
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				// installApk rebuilds the file path from this value, so installation relies on
				// this thread having set it first.
				this.owner.downloadPath = sdpath + "download";
				URL url = new URL((String) this.owner.updateInfo.get("url"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();

				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File downloadFile = new File(this.owner.downloadPath);
				
				// 创建下载目录
				if (!downloadFile.exists()) {
					downloadFile.mkdir();
				}

				String APKname = (String) this.owner.updateInfo.get("name");
				File apkFile = new File(this.owner.downloadPath, APKname);
				// The canonical-path check rejects names that resolve outside the folder, such as
				// ones containing "..". The stream is closed before throwing, and the exception is
				// caught below.
				if (!isInsideDir(apkFile, downloadFile)) {
					is.close();
					throw new IOException("Invalid file name: " + APKname);
				}
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buffer = new byte[1024];
				do {
					int numRead = is.read(buffer);
					count += numRead;
					// Example: 512 bytes read of a 2048-byte length gives (512/2048)*100 = 25.
					this.owner.progress = (int) (((float) count / length) * 100);
					// 更新进度
					this.owner.handler.sendEmptyMessage(1);
					// The progress message is sent before this check, so the final update reaches
					// the handler ahead of the completion message.
					if (numRead <= 0) {
						// 下载完成
						this.owner.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buffer, 0, numRead);
				} while (!this.owner.cancelled);
				
				fos.close();
				is.close();

			} else {
				this.owner.activity.runOnUiThread(new SdCardErrorRunnable(this));
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.owner.progressDialog.dismiss();
	}

	private static boolean isInsideDir(File file, File dir) throws IOException {
		// The trailing separator stops a sibling folder such as "download2" from matching the
		// prefix "download".
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
}
