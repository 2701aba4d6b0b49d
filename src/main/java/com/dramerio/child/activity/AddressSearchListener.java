package com.dramerio.child.activity;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

  class AddressSearchListener implements MKSearchListener {

        final ChildTrackActivity activity;

       AddressSearchListener(ChildTrackActivity activity) {
            this.activity = activity;
        }

        /**
         * Only reverse-geocoding results are handled; the other callbacks stay empty because the
         * MKSearchListener interface requires them.
         */
        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            // type 1: reverse geocoding result; a failed lookup comes with no result
            if (res != null && res.type == 1 && activity.mapView != null) {
                // The address text is set before the map is refreshed, so the redraw shows the new
                // address.
                try {
                    activity.addressText.setText(res.strAddr);
                    activity.mapView.refresh();
                } catch (NullPointerException e) {
                }

            }
        }

        /**
         * The empty callbacks below ignore their results and their error codes.
         */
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
