/* Stand-in for Tencent Bugly's crash reporter entry class, under the obfuscated name "a" the app
 * calls (a crash report service that can't be had here): keeps what it is given in static fields. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class a {
	public static Context context;
	public static String appId;
	public static boolean debug;
	public static String userId;

	/** Starts reporting for appId. */
	public static void a(Context context, String appId, boolean debug) {
		a.context = context;
		a.appId = appId;
		a.debug = debug;
	}

	/** Names the user the reports belong to. */
	public static void a(String userId) {
		a.userId = userId;
	}
}
