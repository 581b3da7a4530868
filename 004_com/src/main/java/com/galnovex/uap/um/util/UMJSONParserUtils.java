/*
 * Turns the text of a JSON object into a map from each top-level key to its value as text. Nested
 * objects and arrays come out as their JSON text, and text that is not an object throws
 * JSONException.
 */
package com.galnovex.uap.um.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON对象文本 → 字段名/值文本的Map
 */
public class UMJSONParserUtils {
	public static HashMap<String, String> umGetMap(String json) throws JSONException {
		HashMap<String, String> rs = new HashMap<String, String>();
		JSONObject o = new JSONObject(json);
		Iterator<String> it = o.keys();
		while (it.hasNext()) {
			String key = it.next();
			rs.put(key, o.optString(key));
		}
		return rs;
	}
}
