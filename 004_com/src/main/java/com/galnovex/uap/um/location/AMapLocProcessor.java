/*
 * Asks the location SDK for a position. When one arrives it writes latitude, longitude and a
 * location JSON text into the event args, and the JSON into the page model if bindfield is set. It
 * then reports through the callback: 1 with the location, or -1 with a reason. location() first
 * tears down any earlier proxy and listener, so an instance has one request live at a time.
 * uploadLocation chains a successful result into a server service call.
 */
package com.galnovex.uap.um.location;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.UMActivity;
import com.galnovex.uap.um.runtime.UMService;
import com.galnovex.uap.um.util.SimpleCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德定位：定位一次，把latitude/longitude/accuracy/speed/provider放进参数（有bindfield时也写入模型）
 */
public class AMapLocProcessor implements LocationProcessor {
	private final UMActivity mActivity;
	private LocationManagerProxy mProxy;
	private AMapLocationListener mListener;

	public AMapLocProcessor(UMActivity activity) {
		mActivity = activity;
	}

	public UMEventArgs getLocationInfo(UMEventArgs args) {
		return args;
	}

	public void location(final UMEventArgs info, final SimpleCallback callback) {
		// Releases any earlier request so that a second call does not leave an old listener
		// attached.
		destroy();
		mProxy = LocationManagerProxy.getInstance(mActivity);
		mListener = new AMapLocationListener() {
			public void onLocationChanged(AMapLocation loc) {
				// A null location is reported as a failure with no value.
				if (loc == null) {
					callback.callback(-1, null);
					return;
				}
				try {
					JSONObject json = new JSONObject();
					json.put("latitude", loc.getLatitude());
					json.put("longitude", loc.getLongitude());
					json.put("accuracy", loc.getAccuracy());
					json.put("speed", loc.getSpeed());
					json.put("provider", loc.getProvider());
					info.put("latitude", loc.getLatitude());
					info.put("longitude", loc.getLongitude());
					info.put("location", json.toString());
					// bindfield receives the JSON object itself, while the args get its string
					// form under location.
					String bindfield = info.getString("bindfield", "");
					if (!Common.isEmpty(bindfield))
						mActivity.setValue(bindfield, json);
				} catch (JSONException e) {
					callback.callback(-1, e.getMessage());
					return;
				}
				// Success is reported only after every field was written without a JSONException.
				callback.callback(1, loc);
			}

			public void onLocationChanged(Location location) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
				// A disabled provider counts as a failure, with the provider name as the value.
				callback.callback(-1, provider);
			}
		};
		// If the request itself throws, the failure goes to the same callback, so callers handle
		// both kinds of error in one place.
		try {
			mProxy.requestLocationData(LocationManagerProxy.LBS, -1, 10, mListener);
		} catch (RuntimeException e) {
			callback.callback(-1, e.getMessage());
		}
	}

	/** 定位后把位置作为服务参数提交到服务器（参数中的serviceid等照常） */
	public void uploadLocation(final UMEventArgs args) {
		location(args, new SimpleCallback() {
			public void callback(int what, Object value) {
				// On success the args already hold the position fields the listener wrote when
				// callService builds the request. On failure the action named by error, if any,
				// runs with the same args.
				if (what == 1)
					UMService.callService(args);
				else if (!Common.isEmpty(args.getString("error", "")))
					mActivity.run(args.getString("error"), args);
			}
		});
	}

	public void destroy() {
		if (mProxy != null) {
			// Updates are removed before the proxy is destroyed. Both fields are then cleared, so
			// further calls do nothing more.
			if (mListener != null)
				mProxy.removeUpdates(mListener);
			mProxy.destroy();
		}
		mProxy = null;
		mListener = null;
	}
}
