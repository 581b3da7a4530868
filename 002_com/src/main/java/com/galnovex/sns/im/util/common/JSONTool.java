/*
 * Parses a JSON array string with fastjson and copies its elements, in order, into a new
 * ArrayList; null or empty input returns an empty list without parsing.
 */
package com.galnovex.sns.im.util.common;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSONTool {
	/**
	 * 将JSONStr格式的字符串数组 以List 形式输出
	 * 
	 * @param jsonArr
	 */
	public static List<Object> transformJSONStr2List(String jsonArr) {
		List<Object> result = new ArrayList<Object>();
		if (jsonArr != null && !"".equals(jsonArr)) {
			JSONArray parseArray = JSONArray.parseArray(jsonArr);
			Iterator<Object> iterator = parseArray.iterator();
			while (iterator.hasNext()){
				result.add(iterator.next());
			}
		}
		return result;
	}
}
