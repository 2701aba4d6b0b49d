/* Stand-in for Tencent Bugly's report settings, under the obfuscated name "b" the app calls (a crash
 * report service that can't be had here): keeps what it is given. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class b {
	public final Context context;
	public String tag, versionName;
	public long delayMillis;

	public b(Context context) {
		this.context = context;
	}

	/** The app's tag. */
	public void b(String tag) {
		this.tag = tag;
	}

	/** The app's version name. */
	public void a(String versionName) {
		this.versionName = versionName;
	}

	/** Delay before reporting, in ms. */
	public void a(long delayMillis) {
		this.delayMillis = delayMillis;
	}
}
