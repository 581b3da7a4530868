/*
 * Reads one attribute of a JSON text as a string. If parsing or the lookup throws JSONException,
 * it logs the error and returns the empty string.
 */
package com.galnovex.uap.util;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonHelper {
	private static Logger logger = LoggerFactory.getLogger(JsonHelper.class);
	
	/**
	 * 把字符串由JSON中解析出来，
	 * @param jsonString 一个JSON格式的字符串。
	 * @param attributeName 要从JSON字符串中获取的属性值。
	 * @return 成功则是一个字符串的值，没有则是空字符串。
	 */
	public static String getAttributeValue(String jsonString, String attributeName){
		// Default returned when the try block fails.
		String attributeValue = "";
		try {
			JSONObject jsonObject = JSONObject.fromObject(jsonString);
			attributeValue = jsonObject.getString(attributeName);
		} catch (JSONException e) {
			logger.error("返回的内容不符合JSON格式",e);
		}
		return attributeValue;
	}
}
