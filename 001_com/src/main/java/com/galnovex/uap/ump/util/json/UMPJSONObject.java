package com.galnovex.uap.ump.util.json;

import java.util.Map;

import org.json.JSONObject;

/**
 * 由 Map 构造的 JSON 对象，null 值写为 JSON null
 */
public class UMPJSONObject extends JSONObject {

	public UMPJSONObject(Map<String, Object> map) {
		super();
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				try {
					// JSONObject.put with a null value removes the key, so storing NULL keeps
					// every map entry in the output.
					put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
				} catch (org.json.JSONException ex) {
					// put rejects null keys and non-finite numbers; the checked JSONException is
					// rethrown unchecked so the constructor needn't declare it.
					throw new IllegalArgumentException(ex.getMessage(), ex);
				}
			}
		}
	}
}
