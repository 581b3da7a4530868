/*
 * Pairs a map marker with its JSON data; null data is replaced by an empty object, so getInfo(key)
 * returns an empty string for missing keys instead of failing.
 */
package com.galnovex.uap.um.control.mapview;

import com.amap.api.maps2d.model.Marker;

import org.json.JSONObject;

/**
 * 地图标注及其数据（如onclick动作）
 */
public class MarkerInfo {
	private final Marker mMarker;
	private final JSONObject mInfo;

	public MarkerInfo(Marker marker, JSONObject info) {
		mMarker = marker;
		mInfo = info == null ? new JSONObject() : info;
	}

	public Marker getMarkerObject() {
		return mMarker;
	}

	public JSONObject getInfo() {
		return mInfo;
	}

	public String getInfo(String key) {
		return mInfo.optString(key, "");
	}
}
