/*
 * A static initializer fills a shared GsonBuilder with one JsonDeserializer for each of six NC
 * value types: date-time, date, time, literal date, double and boolean. Each adapter rebuilds its
 * value from the JSON element's string form, using the type's String constructor or
 * UFBoolean.valueOf. getGson then creates a Gson from that builder, and
 * GsonUtil.getDeserializerGson hands it to callers. Values written by SerializerGson come out as
 * strings, so they read back through the same string form.
 */
package com.galnovex.uap.ump.mvc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.lang.UFLiteralDate;
import nc.vo.pub.lang.UFTime;

public class DeserializerGsonGson {

	/**
	 * Filled once when the class loads and only read afterwards, so any new adapter must be
	 * registered inside the static block to be present in the first Gson created.
	 */
	static final GsonBuilder BUILDER;

	static {
		BUILDER = new GsonBuilder();
		BUILDER.registerTypeAdapter(UFDateTime.class,
				new JsonDeserializer<UFDateTime>() {
					@Override
					public UFDateTime deserialize(JsonElement json, Type type,
							JsonDeserializationContext context)
							throws JsonParseException {
						// getAsString accepts JSON primitives and rejects a JSON object, so the
						// date-time must arrive as a plain string or number.
						return new UFDateTime(json.getAsString());
					}
				});

		BUILDER.registerTypeAdapter(UFDate.class, new JsonDeserializer<UFDate>() {
			@Override
			public UFDate deserialize(JsonElement json, Type type,
					JsonDeserializationContext context) throws JsonParseException {
				return new UFDate(json.getAsString());
			}
		});

		BUILDER.registerTypeAdapter(UFTime.class, new JsonDeserializer<UFTime>() {
			@Override
			public UFTime deserialize(JsonElement json, Type type,
					JsonDeserializationContext context) throws JsonParseException {
				return new UFTime(json.getAsString());
			}
		});

		BUILDER.registerTypeAdapter(UFLiteralDate.class,
				new JsonDeserializer<UFLiteralDate>() {
					@Override
					public UFLiteralDate deserialize(JsonElement json, Type type,
							JsonDeserializationContext context)
							throws JsonParseException {
						return new UFLiteralDate(json.getAsString());
					}
				});

		BUILDER.registerTypeAdapter(UFDouble.class,
				new JsonDeserializer<UFDouble>() {
					@Override
					public UFDouble deserialize(JsonElement json, Type type,
							JsonDeserializationContext context)
							throws JsonParseException {
						// This is the only adapter that checks for a null element; the other five
						// call getAsString directly.
						if(json == null) return null;
						return new UFDouble(json.getAsString());
					}
				});

		BUILDER.registerTypeAdapter(UFBoolean.class,
				new JsonDeserializer<UFBoolean>() {
					@Override
					public UFBoolean deserialize(JsonElement json, Type type,
							JsonDeserializationContext context)
							throws JsonParseException {
						// Uses the static factory rather than a constructor, unlike the other five
						// adapters.
						return UFBoolean.valueOf(json.getAsString());
					}
				});

	}

	/**
	 * Each call builds a new Gson from the shared builder, so a caller that makes many conversions
	 * can keep the instance it gets.
	 */
	public static Gson getGson() {
		return BUILDER.create();
	}

}
