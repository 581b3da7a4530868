/*
 * Converts entities to org.json objects and back. Each entity becomes one flat object holding its
 * name under "entityName" and every attribute as a string, and lists become arrays of such
 * objects. Any JSONException is rethrown wrapped in an Error.
 */
package com.galnovex.uap.um.entity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityTools {

	public static JSONObject ToJsonObject(Object value) {
		if (value instanceof Entity)
			return ToJson((Entity) value);
		JSONObject rs = new JSONObject();
		try {
			// Any value that is not an Entity is cast to a List, so another type fails with
			// ClassCastException.
			rs.put("list", ToJsonArray((List<Entity>) value));
			return rs;
		} catch (JSONException e) {
			throw new Error(e);
		}
	}

	public static JSONObject ToJson(Entity value) {
		JSONObject rs = new JSONObject();
		try {
			rs.put("entityName", value.getEntityName());
			for (String key : value) {
				// Null attributes become empty strings, and an attribute named entityName
				// overwrites the name written above.
				rs.put(key, value.getString(key));
			}
			return rs;
		} catch (JSONException ex) {
			throw new Error(ex);
		}
	}

	public static JSONArray ToJsonArray(List<Entity> values) {
		JSONArray rs = new JSONArray();
		try {
			for (int i = 0; i < values.size(); i++) {
				rs.put(i, ToJson(values.get(i)));
			}
			return rs;
		} catch (JSONException e) {
			throw new Error(e);
		}
	}

	public static Entity loadFromJson(Entity entity, JSONObject value) {
		for (Iterator keys = value.keys(); keys.hasNext();) {
			String key = (String) keys.next();
			// Every key is copied, including entityName, so a round trip adds it as an ordinary
			// attribute.
			entity.set(key, value.opt(key));
		}
		return entity;
	}

	public static Entity loadFromJson(Entity entity, String value)
			throws JSONException {
		return loadFromJson(entity, new JSONObject(value));
	}

}
