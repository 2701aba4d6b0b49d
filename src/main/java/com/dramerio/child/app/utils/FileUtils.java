package com.dramerio.child.app.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * File helpers: download a URL to a file, the app's default directory, and saving a bitmap.
 */
public class FileUtils {

	/** Downloads url into destPath; runs on a worker thread. */
	public static void downloadFile(String url, String destPath) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				// The file is created or truncated only after the connection yields a stream, so a
				// request that fails leaves an existing file untouched.
				OutputStream out = new FileOutputStream(destPath);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			AppUtils.logError("FileUtils.downloadFile " + url, e);
		}
	}

	/** The app's files directory on external storage, without a trailing "/". */
	public static String getDefaultDir(Context ctx) {
		// getExternalFilesDir returns null when external storage is unavailable; this call then
		// throws NullPointerException.
		return ctx.getExternalFilesDir(null).getAbsolutePath();
	}

	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				// Always JPEG at quality 100; JPEG has no alpha, so transparent pixels are lost.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			AppUtils.logError("FileUtils.saveBitmap " + path, e);
		}
	}
}
