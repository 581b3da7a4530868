/*
 * Mirrors the deserializing builder. A static initializer registers a JsonSerializer for each of
 * the six NC value types, and each serializer writes the value as a JSON string primitive taken
 * from its toString. getGson creates a Gson from the shared builder, and
 * ContextBuilderNCAdapter.create uses it through GsonUtil to turn query results into JSON text.
 * Because every value becomes a string, a UFDouble or UFBoolean is written quoted, not as a number
 * or boolean literal.
 */
package com.galnovex.uap.ump.mvc.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.lang.UFLiteralDate;
import nc.vo.pub.lang.UFTime;

public class SerializerGson {
	/**
	 * Each adapter is keyed to a distinct class, so the order of registration doesn't matter.
	 * Changes belong in the static block so that they come before the first getGson call.
	 */
	static final GsonBuilder BUILDER;
	static {
		BUILDER = new GsonBuilder();
		BUILDER.registerTypeAdapter(UFDateTime.class,
				new JsonSerializer<UFDateTime>() {
					@Override
					public JsonElement serialize(UFDateTime value, Type type,
							JsonSerializationContext context) {
						return new JsonPrimitive(value.toString());
					}
				});
		BUILDER.registerTypeAdapter(UFDate.class, new JsonSerializer<UFDate>() {
			@Override
			public JsonElement serialize(UFDate value, Type type,
					JsonSerializationContext context) {
				return new JsonPrimitive(value.toString());
			}
		});
		BUILDER.registerTypeAdapter(UFTime.class, new JsonSerializer<UFTime>() {
			@Override
			public JsonElement serialize(UFTime value, Type type,
					JsonSerializationContext context) {
				return new JsonPrimitive(value.toString());
			}
		});
		BUILDER.registerTypeAdapter(UFLiteralDate.class,
				new JsonSerializer<UFLiteralDate>() {
					@Override
					public JsonElement serialize(UFLiteralDate value, Type type,
							JsonSerializationContext context) {
						return new JsonPrimitive(value.toString());
					}
				});
		BUILDER.registerTypeAdapter(UFDouble.class,
				new JsonSerializer<UFDouble>() {
					@Override
					public JsonElement serialize(UFDouble value, Type type,
							JsonSerializationContext context) {
						// The number's text, and so its precision, comes from UFDouble.toString.
						// Reading it back goes through the UFDouble String constructor, so a round
						// trip depends on those two agreeing.
						return new JsonPrimitive(value.toString());
					}
				});
		BUILDER.registerTypeAdapter(UFBoolean.class,
				new JsonSerializer<UFBoolean>() {
					@Override
					public JsonElement serialize(UFBoolean value, Type type,
							JsonSerializationContext context) {
						return new JsonPrimitive(value.toString());
					}
				});
	}
	/**
	 * Returns a new Gson on every call, built from the registrations made at class load.
	 */
	public static Gson getGson() {
		return BUILDER.create();
	}
}
