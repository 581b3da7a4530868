/*
 * Holds two process-wide static maps, one for received text messages and one for response text
 * messages, both keyed by strings. The private constructor leaves static access as the only way
 * in. The synchronized getters lock only while handing out the shared map itself, so reads and
 * writes on the returned map run outside that lock.
 */
package com.galnovex.uap.um.weixin.util;

import com.galnovex.uap.um.weixin.vo.RequestTextMessage;
import com.galnovex.uap.um.weixin.vo.ResponseTextMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * WeMessage 服务端主动推送消息缓存数据管理类
 */
public class MessageCacheManager {
	
	/**
	 * 	接收消息map
	 */
	private static Map<String,RequestTextMessage> reqMessageMap = new HashMap<String,RequestTextMessage>();
	
	/**
	 * 	响应消息map
	 */
	private static Map<String,ResponseTextMessage> resMessageMap = new HashMap<String,ResponseTextMessage>();
	
	/**
	 * 	防止new对象
	 */
	private MessageCacheManager(){}

	/**
	 * 	获取接收消息Map
	 */
	public static synchronized Map<String,RequestTextMessage> getReqMessageMap(){
		return reqMessageMap;
	}
	
	/**
	 * 	获取响应消息Map
	 */
	public static synchronized Map<String,ResponseTextMessage> getResMessageMap(){
		return resMessageMap;
	}
}
