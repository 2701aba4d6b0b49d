/* Stand-in for Tencent Bugly's report settings, under the obfuscated name "b" the app calls (a crash
 * report service that can't be had here): there is nothing to report to, so it keeps nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class b {
	public b(Context context) {
	}

	/** The app's tag. */
	public void b(String tag) {
	}

	/** The app's version name. */
	public void a(String versionName) {
	}

	/** Delay before reporting, in ms. */
	public void a(long delayMillis) {
	}
}
