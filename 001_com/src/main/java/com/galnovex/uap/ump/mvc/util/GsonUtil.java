/*
 * Facade returning the NC-aware Gson for reading (DeserializerGsonGson) or for writing
 * (SerializerGson).
 */
package com.galnovex.uap.ump.mvc.util;

import com.google.gson.Gson;

public class GsonUtil {

	public static Gson getDeserializerGson() {
		return DeserializerGsonGson.getGson();
	}

	public static Gson getSerializerGson() {
		return SerializerGson.getGson();
	}

}
