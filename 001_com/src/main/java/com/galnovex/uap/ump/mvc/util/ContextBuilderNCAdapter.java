/*
 * Turns a query outcome, held in the first map of a list, into JSON text using the serializer Gson
 * from GsonUtil; createRecord instead renders one row map through UMPJSONObject.
 */
package com.galnovex.uap.ump.mvc.util;

import com.galnovex.uap.ump.util.json.UMPJSONObject;

import java.util.List;
import java.util.Map;

public class ContextBuilderNCAdapter {
	public static final String SuccessFlag = "0";
	public static final String FailFlag = "1";

	/**
	 * Only list.get(0) is read. An empty list throws IndexOutOfBoundsException, and a missing
	 * "flag" key throws NullPointerException. A flag other than "0", or a "queryresult" that is
	 * null or neither a List nor a Map, yields the empty string.
	 */
	public static String create(List<Map<String, Object>> list){
		String result ="";
		String flag = list.get(0).get("flag").toString();
		if(flag.equals(SuccessFlag)){
			Object objResult = list.get(0).get("queryresult");
			if(list.get(0).get("queryresult") instanceof List)
			{
				@SuppressWarnings({ "unchecked", "rawtypes" })
				List<Map<String,Object>> queryResult= (List)objResult;
				if(queryResult == null){
					result = "[]";
				}else {
					result= GsonUtil.getSerializerGson().toJson(queryResult);
				}
			}else if(list.get(0).get("queryresult") instanceof Map)
			{
				@SuppressWarnings("unchecked")
				Map<String,Object>	queryResult= (Map<String, Object>) objResult;
				if(queryResult == null){
					result = "{}";
				}else {
					result = GsonUtil.getSerializerGson().toJson(queryResult);	
				}
			}
			
		}
		return result;
	}
	
	public static String createRecord(Map<String,Object> row)
	{
		UMPJSONObject rowJSON = new UMPJSONObject(row);
		return rowJSON.toString();
	}
	
	public static String getContextMetadata(){
		return "";
	}
}
