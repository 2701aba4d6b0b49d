/* Stand-in for the Baidu Map SDK's BMapManager (the SDK can't be had here): the engine handle; init
 * always succeeds, as there is no key to check. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}
}
