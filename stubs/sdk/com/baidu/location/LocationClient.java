/* Stand-in for Baidu Location's LocationClient (the phone's positioning, which can't be had here):
 * once started it reports one fix, at LocationClient.latitude / longitude, to its listeners on the
 * main looper. Tests set those two fields to move the device. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Where the device is; defaults to central Beijing. */
	public static double latitude = 39.915, longitude = 116.404;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	/**
	 * Posts one fix; Baidu's client repeats when the scan span reaches 1000 ms.
	 */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(latitude, longitude);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
