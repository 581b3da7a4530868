/*
 * A JSON reply built as a HashMap. The fluent methods set "status" and "msg" (or extra keys) and
 * return the same instance, and toString serialises the whole map with Jackson.
 */
package com.galnovex.uap.tenant.utils;

import java.util.HashMap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Answer of the JSON actions: a map with "status" (Constants.SUCCESS 1 / FAILED 0 / other codes) and "msg",
 * plus any data put in.
 */
public class JsonResponse extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
	/**
	 * A single mapper is shared by all instances for toString.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public JsonResponse() {
		super();
	}

	public JsonResponse(int status, String msg) {
		put("status", status);
		put("msg", msg);
	}

	/**
	 * Only the status is set; any "msg" put earlier is kept.
	 */
	public JsonResponse success() {
		put("status", Constants.SUCCESS);
		return this;
	}

	public JsonResponse success(String msg) {
		put("msg", msg);
		return success();
	}

	public JsonResponse failed(String msg) {
		put("status", Constants.FAILED);
		put("msg", msg);
		return this;
	}

	/**
	 * This behaves the same as failed.
	 */
	public JsonResponse failedWithReturn(String msg) {
		return failed(msg);
	}

	public JsonResponse successWithData(String key, Object data) {
		put(key, data);
		return success();
	}

	public JsonResponse putValue(String key, Object value) {
		put(key, value);
		return this;
	}

	public boolean isfailed() {
		Object s = get("status");
		// The status is compared by its string form, so an Integer 0 and a String "0" both count
		// as failed. A missing status is not failed.
		return s != null && String.valueOf(Constants.FAILED).equals(s.toString());
	}

	public String getMessage() {
		Object m = get("msg");
		return m == null ? null : m.toString();
	}

	public void setMessage(String msg) {
		put("msg", msg);
	}

	public void setStatus(int status) {
		put("status", status);
	}

	@Override
	public String toString() {
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			return super.toString();
		}
	}
}
