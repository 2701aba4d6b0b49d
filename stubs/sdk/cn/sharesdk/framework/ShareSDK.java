/* Stand-in for ShareSDK's ShareSDK entry class (a share service that can't be had here): hands out one
 * Platform per platform name. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (!platforms.containsKey(name)) {
			platforms.put(name, new Platform());
		}
		return platforms.get(name);
	}
}
