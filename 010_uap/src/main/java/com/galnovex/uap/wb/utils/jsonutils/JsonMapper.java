/*
 * Wraps one Jackson ObjectMapper per instance. The two factories build mappers that differ only in
 * which values they write. fromJson reads JSON into a given class and skips any properties that
 * class lacks.
 */
package com.galnovex.uap.wb.utils.jsonutils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;

/** Jackson helper of the workbench: reads JSON into a class, ignoring unknown fields. */
public class JsonMapper {
	private final ObjectMapper mapper = new ObjectMapper();

	private JsonMapper(JsonInclude.Include include) {
		mapper.setSerializationInclusion(include);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
	public static JsonMapper buildNormalMapper() {
		// ALWAYS writes every property including nulls, while NON_DEFAULT leaves out nulls and
		// default values.
		return new JsonMapper(JsonInclude.Include.ALWAYS);
	}
	public static JsonMapper buildNonDefaultMapper() {
		return new JsonMapper(JsonInclude.Include.NON_DEFAULT);
	}
	public <T> T fromJson(String json, Class<T> clazz) {
		// Null or empty text returns null rather than an error. Malformed JSON becomes an
		// IllegalArgumentException that names the target class and keeps the Jackson cause.
		if (json == null || json.isEmpty()) return null;
		try {
			return mapper.readValue(json, clazz);
		} catch (IOException e) {
			throw new IllegalArgumentException("bad JSON for " + clazz.getSimpleName() + ": " + e.getMessage(), e);
		}
	}
}
