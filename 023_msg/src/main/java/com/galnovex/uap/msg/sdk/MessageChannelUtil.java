/*
 * Calls the message-channel service, whose base URL is read from the MSGCENTER_MESSAGE_CHANNEL
 * property and joined with an operation path. Two request styles are used: the id-based queries
 * build an ordered form map (tenantid, sysid and optionally id) and pass it to
 * SignUtils.signAndPost. The JSON-based calls parse dataJson with json-lib and post the
 * re-serialized text through the String overload. main is a manual example of a codes query.
 */
package com.galnovex.uap.msg.sdk;

import com.galnovex.uap.msg.utils.MessageCenterConstants;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;
import com.galnovex.uap.msg.utils.SignUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class MessageChannelUtil {
	
	public static String queryMsgChannels(String sysid, String tenantid){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_MESSAGE_CHANNEL);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGCHANNEL_QUERYALLMSGCHANNEL_URL);
		url = baseurl + url;
		// LinkedHashMap keeps insertion order, so parameters reach the signer as tenantid, then
		// sysid, then id.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tenantid", tenantid);
		params.put("sysid", sysid);
		return SignUtils.signAndPost(url, params);
	}
	
	public static String queryMsgChannelByid(String sysid, String tenantid,  String id){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_MESSAGE_CHANNEL);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGCHANNEL_QUERYBYID_URL);
		url = baseurl + url;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tenantid", tenantid);
		params.put("sysid", sysid);
		params.put("id", id);
		return SignUtils.signAndPost(url, params);
	}
	
	public static String updateChannel(String dataJson){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_MESSAGE_CHANNEL);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGCHANEEL_UPDATEMSGCHANNEL_URL);
		url = baseurl + url;
		// JSONObject.fromObject throws on text that is not a JSON object, so bad input fails
		// before any request; what is sent is the re-serialized object, not the caller's exact
		// string.
		JSONObject msgDataJson = JSONObject.fromObject(dataJson);
		return SignUtils.signAndPost(url, msgDataJson.toString());
	}
	
	public static String queryChannelsByCodes(String dataJson){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_MESSAGE_CHANNEL);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGCHANEEL_QUERYBYCODES_URL);
		url = baseurl + url;
		JSONObject msgDataJson = JSONObject.fromObject(dataJson);
		return SignUtils.signAndPost(url, msgDataJson.toString());
	}

	
	/**
	 * Builds {"channels":["sys"],"tenantid":...,"sysid":...} with fastjson and prints the raw
	 * reply; it only reaches a server when the channel properties are configured.
	 */
	public static void main(String[] args){
		com.alibaba.fastjson.JSONObject reqJson = new com.alibaba.fastjson.JSONObject();
		String[] channelCodeList = {"sys"};
		reqJson.put("channels", channelCodeList);
		reqJson.put("tenantid", "demoCloud");
		reqJson.put("sysid", "demoCloud APP");
		
		String retStr = queryChannelsByCodes(reqJson.toJSONString());
		System.out.println(retStr);
	}
}
