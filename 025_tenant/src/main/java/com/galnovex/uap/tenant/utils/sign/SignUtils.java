/*
 * Signs an outgoing HTTP request and sends it in one call, for POST with form parameters or JSON,
 * PUT with JSON, GET and DELETE. Each method asks SignMake for a SignEntity, built from the URL
 * plus either the parameter map and a method constant or the JSON body. It puts that entity's
 * signature into a single "sign" header and sends to the URL the entity returns, not the one
 * passed in. The PUT, GET and DELETE paths first pass that URL through RestAPIUtils.encode with
 * "utf-8"; both POST paths send it as returned.
 */
package com.galnovex.uap.tenant.utils.sign;

import java.util.LinkedHashMap;
import java.util.Map;

import uap.web.utils.HttpTookit;

/**
 * 签名工具类 包括post、get、put、delete、json类型签名
 */
public class SignUtils {
	/**
	 * map类型参数签名并发送post请求
	 * 
	 * @param url
	 * @param paramMap
	 * @return
	 */
	public static String signAndPost(String url, Map<String, String> paramMap) {
		SignEntity signEntity = SignMake.signEntity(url, paramMap, SignMake.SIGNPOST);
		Map<String, String> headersMap = new LinkedHashMap<String, String>();
		headersMap.put("sign", signEntity.getSign());
		return HttpTookit.doPost(signEntity.getSignURL(), paramMap, headersMap);
	}
	
	public static String signAndPost(String url, String jsonStr) {
		SignEntity signEntity = SignMake.signEntity(url, jsonStr);
		Map<String, String> headersMap = new LinkedHashMap<String, String>();
		headersMap.put("sign", signEntity.getSign());
		return HttpTookit.doPostWithJson(signEntity.getSignURL(), jsonStr, headersMap);
	}
	
	public static String signAndPut(String url, String jsonStr) {
		SignEntity signEntity = SignMake.signEntity(url, jsonStr);
		Map<String, String> headersMap = new LinkedHashMap<String, String>();
		headersMap.put("sign", signEntity.getSign());
		return HttpTookit.doPutWithJson(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), jsonStr, headersMap);
	}
	
	public static String signAndGet(String url) {
		// GET signs with a null parameter map and sends none, so any query must already be part of
		// url.
		SignEntity signEntity = SignMake.signEntity(url, null, SignMake.SIGNGET);
		Map<String, String> headersMap = new LinkedHashMap<String, String>();
		headersMap.put("sign", signEntity.getSign());
		return HttpTookit.doGet(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), null, headersMap);
	}
	
	public static String signAndDelete(String url, Map<String, String> params) {
		SignEntity signEntity = SignMake.signEntity(url, params, SignMake.SIGNDELETE);
		Map<String, String> headersMap = new LinkedHashMap<String, String>();
		headersMap.put("sign", signEntity.getSign());
		return HttpTookit.doDelete(RestAPIUtils.encode(signEntity.getSignURL(), "utf-8"), params, headersMap);
	}
}
