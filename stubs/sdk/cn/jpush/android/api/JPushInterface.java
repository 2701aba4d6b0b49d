/* Stand-in for JPush's JPushInterface (a push service that can't be had here): keeps in static fields
 * the context, the alias and whether push is stopped. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static Context context;
	public static String alias;
	public static boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		JPushInterface.context = context;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}
}
