/*
 * Controller actions that drain received text messages into a JSON reply and queue outgoing
 * replies, both through maps obtained from MessageCacheManager.
 */
package com.galnovex.uap.um.controller;

import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.weixin.util.MessageCacheManager;
import com.galnovex.uap.um.weixin.util.WeixinUtil;
import com.galnovex.uap.um.weixin.vo.RequestTextMessage;
import com.galnovex.uap.um.weixin.vo.ResponseTextMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息的控制类
 */
public class WeixinDemoController extends AbstractUMController {

	@Override
	public String load(String args) throws Exception {
		return null;
	}

	@Override
	public String save(String args) throws Exception {
		return null;
	}
	
	/**
	 * 获取所有消息的方法
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public String getMsg(String args) throws Exception {
		// Builds {"msgs":[{"username","msg","nickname"}]} and removes each entry after reading it,
		// so a drained message is not returned again.
		JSONArray array = new JSONArray();
		
		Map<String,RequestTextMessage> reqMessageMap=MessageCacheManager.getReqMessageMap();
		
		Set<String> keySet = reqMessageMap.keySet();
		// Keys are copied first, so entries are removed while iterating the copy rather than the
		// map's own key set.
		Set<String> cloneSet=new HashSet<String>();
		for ( String key:keySet){
			cloneSet.add(key);
		}
		for ( String key:cloneSet){
			RequestTextMessage tempReqMessage = reqMessageMap.get(key);
			String fromUserName = tempReqMessage.getFromUserName();
			String content = tempReqMessage.getContent();
			String nickName = WeixinUtil.getNickNamePro(fromUserName);
			JSONObject tempJson = new JSONObject();
			tempJson.put("username", fromUserName);
			tempJson.put("msg", content);
			tempJson.put("nickname", nickName);
			
			array.put(tempJson);
			
			reqMessageMap.remove(key);
		}
		JSONObject resultJson = new JSONObject(); 
		resultJson.put("msgs", array);
		return resultJson.toString();
	}
	
	/**
	 * 发送消息
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public String sendMsg(String args) throws Exception {
		JSONObject jsonObj=new JSONObject(args);
		Map map = UmContextUtil.transJsonToMap(jsonObj);
		
		Map<String,ResponseTextMessage> resMessageMap=MessageCacheManager.getResMessageMap();
		
		
		// username and msg are required in args. The reply is keyed by username, so a second send
		// before the first is picked up replaces it.
		String toUserName=map.get("username").toString();
		String msg=map.get("msg").toString();
		
		ResponseTextMessage resTextMessage = new ResponseTextMessage();
		resTextMessage.setToUserName(toUserName);
		resTextMessage.setContent(msg); 			
		
		resMessageMap.put(toUserName, resTextMessage);
				
		// The flag is fixed; nothing here waits for delivery.
		return "{\"flag\":\"true\"}";
	}
}
