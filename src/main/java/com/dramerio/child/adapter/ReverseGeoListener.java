/*
 * Receives reverse-geocoding results from the Baidu map search API for one LocationInfo. A
 * successful lookup passes the raw address through the owning DevicePagerAdapter's resolveAddress
 * and writes the result to the entry's label and address. In every case the entry is then marked
 * resolved and the adapter is asked to refresh. The other search callbacks are left empty because
 * the interface requires them.
 */
package com.dramerio.child.adapter;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import com.dramerio.child.app.utils.AppUtils;

class ReverseGeoListener implements MKSearchListener {

	final DevicePagerAdapter adapter;
	/**
	 * The entry this listener writes into; every result it receives goes to this one LocationInfo.
	 */
	private LocationInfo holder;
	
	public ReverseGeoListener(DevicePagerAdapter adapter,
			LocationInfo holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * A failed lookup comes with no info and leaves the label as it is.
	 */
	@Override
	public void onGetAddrResult(MKAddrInfo info, int error) {
		AppUtils.log("onGetAddrResult...");

		// Only a result of type 1 updates the label and address; no info, any other type or a null
		// resolved address leaves them unchanged.
		if (info != null && info.type == 1) {
			String addr = adapter.resolveAddress(info.strAddr);
			AppUtils.log("get addr:" + addr);
			if (addr != null) {
				// The label may be null when no view is attached; the address is stored either
				// way.
				if (holder.label != null) {
					holder.label.setText(addr);
				}
				holder.address = addr;
			}
		}

		// This is set even when the lookup failed or gave no usable address, so resolved marks
		// that the lookup finished, not that it succeeded.
		holder.resolved = true;

		// Refresh runs after the entry is updated, so the adapter sees the new address and the
		// resolved flag.
		adapter.refresh();		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}

}
