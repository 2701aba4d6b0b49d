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

        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {
            // type 1: reverse geocoding result; a failed lookup comes with no result
            if (res != null && res.type == 1 && activity.mapView != null) {
                try {
                    activity.addressText.setText(res.strAddr);
                    activity.mapView.refresh();
                } catch (NullPointerException e) {
                }

            }
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {

        }

        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

        }

    }
