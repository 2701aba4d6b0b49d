/* Stand-in for JPush's JPushInterface (a push service that can't be had here): keeps what it is
 * given in static fields: the debug flag, the context, the alias and tags, and whether push is
 * stopped. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static boolean debugMode;
	public static Context context;
	public static String alias;
	public static Set<String> tags;
	public static boolean stopped;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		JPushInterface.context = context;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}
}
