/*
 * Calls the message-template service, whose base URL comes from the MSGCENTER_TEMPLATE_SERVER
 * property with an operation path appended. Lookups by id and by type list send an ordered form
 * map of tenantid, sysid and, where present, id. The type-filtered query and the
 * render-with-business-data call parse dataJson with json-lib and post the re-serialized JSON
 * text. Every method returns the raw response string from SignUtils.signAndPost.
 */
package com.galnovex.uap.msg.sdk;

import com.galnovex.uap.msg.utils.MessageCenterConstants;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;
import com.galnovex.uap.msg.utils.SignUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class MessageTemplateUtil {
	/**
	 * 查询所有模板的模板类型
	 */
	public static String getTempTypes(String sysid, String tenantid){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_TEMPLATE_SERVER);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGTEMPLATE_GETTEMPTYPES_URL);
		url = baseurl + url;
		// Insertion order tenantid, sysid is kept by LinkedHashMap, matching the order used by the
		// other form-map calls.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tenantid", tenantid);
		params.put("sysid", sysid);
		return SignUtils.signAndPost(url, params);
	}
	
	/**
	 * 查询指定模板类型的模板
	 */
	public static String queryTempByTypes(String dataJson){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_TEMPLATE_SERVER);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGTEMPLATE_GETTEMPSBYTYPE_URL);
		url = baseurl + url;
		// Input must be a JSON object; fromObject throws otherwise, before the URL is contacted.
		JSONObject msgDataJson = JSONObject.fromObject(dataJson);
		return SignUtils.signAndPost(url, msgDataJson.toString());
	}
	
	/**
	 * Reads one template by id with the MSGTEMPLATE_DATA_URL path; deleTempById below sends the
	 * same three parameters and differs only in the path key.
	 */
	public static String queryTempByid(String sysid, String tenantid, String id){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_TEMPLATE_SERVER);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGTEMPLATE_DATA_URL);
		url = baseurl + url;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tenantid", tenantid);
		params.put("sysid", sysid);
		params.put("id", id);
		return SignUtils.signAndPost(url, params);
	}
	
	public static String deleTempById(String sysid, String tenantid, String id){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_TEMPLATE_SERVER);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGTEMPLATE_DELETE_URL);
		url = baseurl + url;
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("tenantid", tenantid);
		params.put("sysid", sysid);
		params.put("id", id);
		return SignUtils.signAndPost(url, params);
	}
	
	/**
	 * Posts a JSON body that the template endpoint combines with business data, and returns the
	 * server's reply unchanged.
	 */
	public static String getTemplateWithBusiData(String dataJson){
		String baseurl = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MSGCENTER_TEMPLATE_SERVER);
		String url = MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGTEMPLATE_GETMESSAGEBYTEMPLATE_URL);
		url = baseurl + url;
		JSONObject msgDataJson = JSONObject.fromObject(dataJson);
		return SignUtils.signAndPost(url, msgDataJson.toString());
	}
	
}
