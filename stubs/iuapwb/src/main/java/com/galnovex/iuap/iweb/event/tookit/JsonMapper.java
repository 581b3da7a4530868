package com.galnovex.iuap.iweb.event.tookit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

/** Stand-in for the platform web layer's Jackson helper. */
public class JsonMapper {
	private final ObjectMapper mapper = new ObjectMapper();
	private JsonMapper(JsonInclude.Include include) {
		mapper.setSerializationInclusion(include);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	public static JsonMapper buildNonDefaultMapper() { return new JsonMapper(JsonInclude.Include.NON_DEFAULT); }
	public <T> T fromJson(String json, Class<T> c) {
		if (json == null || json.isEmpty()) return null;
		try {
			return mapper.readValue(json, c);
		} catch (IOException e) {
			return null;
		}
	}
}
