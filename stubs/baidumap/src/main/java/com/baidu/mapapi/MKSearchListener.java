/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi;

public interface MKSearchListener {
    void onGetAddrResult(MKAddrInfo result, int iError);

    void onGetBusDetailResult(MKBusLineResult result, int iError);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError);

    void onGetPoiDetailSearchResult(int type, int iError);

    void onGetPoiResult(MKPoiResult result, int type, int iError);

    void onGetRGCShareUrlResult(String result, int iError);

    void onGetSuggestionResult(MKSuggestionResult result, int iError);

    void onGetTransitRouteResult(MKTransitRouteResult result, int iError);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError);
}
