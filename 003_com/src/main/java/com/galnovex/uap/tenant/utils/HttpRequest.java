package com.galnovex.uap.tenant.utils;

import java.util.LinkedHashMap;

import uap.web.utils.HttpTookit;

/**
 * HTTP calls of the CAS add-ons.
 */
public class HttpRequest {

	/** POSTs a JSON body; the answer's body (JSON with "status" and "msg"). */
	public static String sendPost2(String url, String json) {
		return HttpTookit.doPostWithJson(url, json, new LinkedHashMap<String, String>());
	}
}
