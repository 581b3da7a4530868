/*
 * Describes one web sub-project parsed from JSON: its appid, asset path, resource list and page
 * names. Absent fields are left as empty text or empty arrays.
 */
package com.galnovex.uap.um.core.nativeweb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原生-网页子项目描述：{"appid":..,"assetpath":..,"pages":[..],"resource":[{"name":..,"url":..}]}
 */
public class NativeWebProject {
	/** 当前（主）项目登记名 */
	public static final String PROJECT_NAME = "nativeweb_main_project";

	private String appId = "";
	private String assetPath = "";
	private JSONArray resource = new JSONArray();
	private JSONArray pages = new JSONArray();

	public static NativeWebProject parseJSONObject(JSONObject json) {
		NativeWebProject p = new NativeWebProject();
		p.appId = json.optString("appid", "");
		p.assetPath = json.optString("assetpath", "");
		JSONArray res = json.optJSONArray("resource");
		// The parsed array is kept by reference, not copied.
		if (res != null)
			p.resource = res;
		JSONArray pg = json.optJSONArray("pages");
		if (pg != null)
			p.pages = pg;
		return p;
	}

	public String getAppId() {
		return appId;
	}

	public String getAssetPath() {
		return assetPath;
	}

	public JSONArray getResource() {
		return resource;
	}

	public boolean hasPage(String page) {
		for (int i = 0; i < pages.length(); i++) {
			// The match ignores case, and a null page never matches because equalsIgnoreCase(null)
			// is false.
			if (pages.optString(i).equalsIgnoreCase(page))
				return true;
		}
		return false;
	}
}
