/*
 * HashMap that controllers fill through chained calls and return as JSON. success sets flag
 * "success" and status 1. failed sets flag "failed", status 0 and msg. The success overloads add
 * msg, and then a "data" entry or an entry under any key.
 */
package com.galnovex.uap.wb.utils;

import java.util.HashMap;

/** JSON result of the workbench controllers: "flag" success/failed, "msg", and any data put under its key. */
public class JsonResponse extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public JsonResponse() {
	}
	public JsonResponse success() {
		put("flag", "success");
		put("status", 1);
		return this;
	}
	public JsonResponse success(String msg) {
		success();
		put("msg", msg);
		return this;
	}
	public JsonResponse success(String msg, String key, Object value) {
		success(msg);
		put(key, value);
		return this;
	}
	public JsonResponse success(String msg, Object data) {
		success(msg);
		put("data", data);
		return this;
	}
	public JsonResponse failed(String msg) {
		put("flag", "failed");
		put("status", 0);
		put("msg", msg);
		return this;
	}
	/**
	 * Also counts the flag "fail" as failed; none of these builders writes it, but it can still be
	 * put into the map directly.
	 */
	public boolean isfailed() {
		return "failed".equals(get("flag")) || "fail".equals(get("flag"));
	}
}
