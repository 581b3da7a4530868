/*
 * Gets one or more device locations through the shared map manager, turns each into an address by
 * reverse geocoding, and runs a named callback on the activity with longitude, latitude and
 * address. location() starts the engine, binds a search object to the inner listener and registers
 * this object for updates. onLocationChanged builds the callback arguments and parks them in the
 * pending fields, and the listener's address result later fills in the address and fires the
 * callback through runPending. The pending fields hold a single request at a time.
 */
package com.galnovex.uap.um.util;

import android.location.Location;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;

public class UMLocation implements LocationListener {

	/**
	 * Supplies the activity, the "callback" name and the "keep" flag, and is copied into the
	 * arguments of each callback.
	 */
	private UMEventArgs mArgs = null;
	private MKSearch mMKSearch;
	/**
	 * Keeps the last address text across results, so a null geocode result reuses the previous
	 * address, or "" if none has arrived yet.
	 */
	private String addrStr = "";
	/**
	 * Set by executeCallback and cleared by runPending, which bridges the location event and the
	 * later geocode result.
	 */
	private UMEventArgs mPendingArgs = null;
	private String mPendingCallback = null;

	public UMLocation(UMEventArgs args) {
		if (null == args) {
			// Thrown as an Error, not an Exception, so catch blocks for Exception do not stop it.
			throw new Error("args is null");
		}
		mArgs = args;
	}

	public void location() {
		// Called first so the static manager field used on the next lines exists.
		UMMapManager.getInstance(mArgs.getUMActivity());
		UMMapManager.mBMapMan.start();	// 启动引擎
		// The search object must exist before updates are requested, because executeCallback calls
		// it on the first location.
		mMKSearch = new MKSearch();
		mMKSearch.init(UMMapManager.mBMapMan, new MySearchListener());
		UMMapManager.mBMapMan.getLocationManager().requestLocationUpdates(this);
	}
	
	private void executeCallback(Location location, String callback) {
		double Longitude = location.getLongitude();
		double Latitude = location.getLatitude();
		// Degrees become integer micro-degrees, truncated toward zero: latitude 31.2304 gives
		// 31230400.
		GeoPoint gp = new GeoPoint((int) (Latitude * 1e6), 
				(int) (Longitude * 1e6));
		// A fresh copy per location, so values put here do not land in mArgs.
		UMEventArgs args = new UMEventArgs(mArgs);
		args.put("Longitude", Longitude);
		args.put("Latitude", Latitude);
		// The reverse geocode result arrives in the listener, so the address is added and the
		// callback is run there.
		mPendingArgs = args;
		mPendingCallback = callback;
		mMKSearch.reverseGeocode(gp);
	}

	private void runPending() {
		if (null == mPendingArgs) {
			return;
		}
		UMEventArgs args = mPendingArgs;
		String callback = mPendingCallback;
		// Cleared before the callback runs, so a repeated geocode result without a new location
		// does nothing.
		mPendingArgs = null;
		mPendingCallback = null;
		args.put("address", addrStr);
		args.getUMActivity().run(callback, args);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (null != location) {
			// With no callback name no geocode starts, but the removal below still applies.
			String cb = mArgs.getString("callback", "");
			if (!Common.isEmpty(cb)) {
				executeCallback(location, cb);
			}
			// By default updates stop after the first non-null location; "keep" true leaves the
			// listener registered.
			if (!mArgs.getBoolean("keep", false)) {
				UMMapManager.mBMapMan.getLocationManager().removeUpdates(this);	// 移除Listener
			}
		}
	}


	public class MySearchListener implements MKSearchListener{

		// 地址解析结果回调
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			// A null result still runs the pending callback, with the previous address text.
			if (result == null) {
				runPending();
	            return;
	        }
	        // The text is the street address followed by each nearby point's name and address.
	        StringBuffer sb = new StringBuffer(); 
	        sb.append(result.strAddr).append(" ");
	        if (null != result.poiList) {
		        for (MKPoiInfo poiInfo : result.poiList) {
		        	sb.append("名称：").append(poiInfo.name).append(" ");
		        	sb.append("地址：").append(poiInfo.address);
		        }
	        }
			addrStr = sb.toString();
			runPending();
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int iError) {}

		@Override
		public void onGetRGCShareUrlResult(String result, int iError) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {}

	}

}
