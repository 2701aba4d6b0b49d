/* Stand-in for ShareSDK's ShareSDK entry class (a share service that can't be had here): keeps the
 * context given to initSDK and hands out one Platform per platform name. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	public static Context context;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		ShareSDK.context = context;
	}

	public static Platform getPlatform(Context context, String name) {
		if (!platforms.containsKey(name)) {
			platforms.put(name, new Platform(name));
		}
		return platforms.get(name);
	}
}
