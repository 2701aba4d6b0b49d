package com.dramerio.child.app.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dramerio.child.app.AppConstants;

/**
 * App-wide helpers: storage directory, version, device info, input checks, logging, avatar
 * bitmaps and starting activities.
 */
public class AppUtils {

	/** The app's directory on external storage, with a trailing "/"; created if missing. */
	public static String getStorageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
		dir.mkdirs();
		// The trailing "/" lets callers append a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/** The version code, as sent in the "ver" request parameter. */
	public static String getVersion(Context ctx) {
		return String.valueOf(getPackageInfo(ctx).versionCode);
	}

	public static String getAppVersion(Context ctx) {
		return getVersion(ctx);
	}

	public static String getVersionName(Context ctx) {
		return getPackageInfo(ctx).versionName;
	}

	private static PackageInfo getPackageInfo(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always installed
			throw new IllegalStateException(e);
		}
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static String getCurrentTime() {
		// SimpleDateFormat is not thread-safe, so each call makes its own.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** The device IMEI, or "" when the app may not read it. */
	@SuppressWarnings("deprecation")
	public static String getImei(Context ctx) {
		try {
			// Needs the phone-state permission; without telephony it can also return null rather
			// than "".
			return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context ctx) {
		return isNetworkAvailable(ctx);
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public static boolean isMobileNumber(String mobile) {
		// matches must cover the whole string: "12345678901" passes, while ten digits or a leading
		// "+" fail. A null mobile throws NullPointerException.
		return mobile.matches("1\\d{10}");
	}

	public static boolean isValidMobile(String mobile) {
		return isMobileNumber(mobile);
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** True only when verify is the MD5 hex of data. */
	public static boolean checkVerify(String verify, String data) {
		// A null verify gives false. The comparison is case-sensitive, so the hex case must match
		// what hash returns.
		return verify != null && verify.equals(new Md5Utils().hash(data));
	}

	public static boolean verifySignature(String verify, String data) {
		return checkVerify(verify, data);
	}

	public static void log(String msg) {
		Log.d(AppConstants.appName, msg);
	}

	public static void log(String msg, Throwable t) {
		logError(msg, t);
	}

	public static void logAction(String msg) {
		log(msg);
	}

	public static void logError(String msg, Throwable t) {
		Log.e(AppConstants.appName, msg, t);
	}

	/** Statistics hook for an app start. */
	public static void reportStartup(Context ctx) {
		log("startup: " + ctx.getPackageName());
	}

	/** The label of a rail's alarm type: 0 none, 1 entering, 2 leaving, 3 both. */
	public static String formatValue(int alarmType) {
		switch (alarmType) {
		case 1:
			return "进入提醒";
		case 2:
			return "离开提醒";
		case 3:
			return "进出提醒";
		default:
			return "不提醒";
		}
	}

	/** The bitmap cut to a circle; null for null. */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Crops to the shorter side and centres: a 200×100 bitmap gives a 100×100 circle, drawn
		// with x offset -50.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// ARGB_8888 keeps the alpha channel, so the corners outside the circle stay transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}

	public static Bitmap toAvatarBitmap(Bitmap bitmap) {
		return toRoundBitmap(bitmap);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
		// A negative request code makes startActivityForResult act like startActivity, with no
		// onActivityResult.
		startActivityForResult(activity, cls, extras, -1);
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle extras) {
		startActivity(activity, cls, extras);
	}

	/** Starts cls with the extras (may be null); a requestCode of -1 asks for no result. */
	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
