/*
 * Copies the key-value pairs yielded by InvocationInfoProxy.getSummry into a new HashMap, so
 * callers get a standalone map instead of an iterator.
 */
package com.galnovex.uap.process.util;

import com.galnovex.iuap.context.InvocationInfoProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThreadLocalConstractUtils {
	
	/**
	 * 
	* 获取参数摘要信息
	* @return
	 */
	public static Map<String,String> getSummary(){
		 Iterator<Map.Entry<String, String>> constracts = InvocationInfoProxy.getSummry();
		 Map<String,String> map = new HashMap<>();
		 while(constracts.hasNext()){
			 Map.Entry<String,String> entry = constracts.next();
			 // A repeated key keeps the last value put.
			 map.put(entry.getKey(), entry .getValue());
		 }
		 return map;
	}
}
