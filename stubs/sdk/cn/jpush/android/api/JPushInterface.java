/* Stand-in for JPush's JPushInterface (a push service that can't be had here): there is no service to
 * register with, so it keeps nothing. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	/**
	 * Does nothing here; JPush itself sets up its push service.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}
}
