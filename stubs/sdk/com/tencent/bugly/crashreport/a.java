/* Stand-in for Tencent Bugly's crash reporter entry class, under the obfuscated name "a" the app
 * calls (a crash report service that can't be had here): there is nothing to report to, so it keeps nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class a {
	/** Starts reporting for appId. */
	public static void a(Context context, String appId, boolean debug) {
	}

	/** Names the user the reports belong to. */
	public static void a(String userId) {
	}
}
