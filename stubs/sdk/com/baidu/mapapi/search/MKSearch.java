/* Stand-in for the Baidu Map SDK's MKSearch (a geocoding service that can't be had here):
 * reverseGeocode answers its listener on the main looper, like a network answer, with the point's
 * own coordinates as the address text. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		final MKSearchListener target = listener;
		final MKAddrInfo info = new MKAddrInfo();
		info.type = 1;
		info.strAddr = String.format(Locale.US, "纬度 %.6f, 经度 %.6f",
				point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
