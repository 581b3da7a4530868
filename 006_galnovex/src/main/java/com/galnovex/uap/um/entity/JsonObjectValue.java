/*
 * Value object backed by an org.json JSONObject, built either by parsing text or by wrapping an
 * existing object. Parse errors are rethrown as an Error.
 */
package com.galnovex.uap.um.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectValue implements WeaklyValueObject {

	public JsonObjectValue(String jsonStr) {
		try {
			this.innerData = new JSONObject(jsonStr);
		} catch (JSONException e) {
			throw new Error(e);
		}
	}

	private static final long serialVersionUID = -2829967042544524370L;

	public JsonObjectValue(JSONObject json) {
		if (json == null)
			throw new Error("value is null");
		this.innerData = json;
	}

	JSONObject innerData = null;

	@Override
	public Object getValue(String key) {
		// A missing key makes get throw a JSONException, which is printed and turned into null.
		try {
			return innerData.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void setValue(String key, Object value) {
		try {
			// putOpt does nothing when the key or value is null, so setting null leaves any
			// previous value in place.
			innerData.putOpt(key, value);
		} catch (JSONException e) {
			throw new Error(e);
		}
	}

	@Override
	public void clear() {
		this.innerData = new JSONObject();
	}

}
