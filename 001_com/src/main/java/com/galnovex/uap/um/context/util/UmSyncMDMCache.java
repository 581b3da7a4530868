/*
 * Keeps cached copies of two device lists fetched over HTTP from an MDM service, the inactive
 * devices and the blacklisted devices, and answers whether a device uuid appears in either. The
 * public checks call the list getters. These read the IUMCache entries and ask getMDMResponse for
 * fresh data only when the configured heartbeat interval has passed since the last stored request
 * time. They then parse the JSON reply with processResponseStr. Connection settings are read once
 * from IConfigService and kept in the same cache. Every method is static synchronized on the
 * class, so lookups, HTTP calls and cache writes run one at a time.
 */
package com.galnovex.uap.um.context.util;

import com.galnovex.uap.um.ma.pubitf.IConfigService;
import com.galnovex.uap.um.ma.pubitf.IUMCache;
import com.galnovex.uap.um.ma.vo.MDMHttpInfoVO;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.common.NCLocator;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmSyncMDMCache {
	
	/**
	 * Cache keys for the last parsed device maps.
	 */
	public static final String KEY_UNACTIVE_DEVICES = "unactivedevices";
	public static final String KEY_BLACKLIST_DEVICES = "blackdevices";
	public static final String KEY_UNACTIVE_ACTION_LASTTIME = "unactivelasttime";
	public static final String KEY_BLACKLIST_ACTION_LASTTIME = "blacklistlasttime";
	
	public static final String KEY_MDM_HTTPINFO = "mdmhttpinfo";
	
	/**
	 * Config keys read by getMDMHttpinfo; the heartbeat value counts seconds, since getMDMResponse
	 * multiplies it by 1000 before comparing it with millisecond times.
	 */
	public static final String KEY_MDM_USRCODE = "mdm_usrcode";
	public static final String KEY_MDM_PASS = "mdm_pass";
	public static final String KEY_MDM_CORPID = "mdm_corpid";
	public static final String KEY_MDM_CHECKDEVICE_URL = "mdm_checkdevice_url";
	public static final String KEY_MDM_CHECKBLACK_URL = "mdm_checkblack_url";
	public static final String KEY_MDM_GETBLACKLIST_URL = "mdm_getblacklist_url";
	public static final String KEY_MDM_GETUNACTIVE_URL = "mdm_getunactive_url";
	public static final String KEY_MDM_HEARTBEAT_TIME = "mdm_heartbeat_time";
	
	/**
	 * Parameter names sent with each MDM request.
	 */
	public static final String KEY_MDM_REQUEST_USERCODE = "usercode";
	public static final String KEY_MDM_REQUEST_PASS = "pass";
	public static final String KEY_MDM_REQUEST_CORPID = "corpid";
	
	/**
	 * Cache keys for the loaded connection settings and for the millisecond time of the last
	 * request whose parse result was non-empty.
	 */
	public static final String KEY_MDMHTTPINFOVO = "mdm_httpinfo";
	public static final String KEY_REQUEST_UNACTIVE_TIME = "requestunactivetime";
	public static final String KEY_REQUEST_BLACKLIST_TIME = "requesblacklisttime";

	private UmSyncMDMCache() {
		
	}

	
	/**
	 * Returns the raw reply body for the given type. It returns an empty string when no settings
	 * could be loaded, when the heartbeat has not yet passed, or when type is neither getunactive
	 * nor getblacklist; processResponseStr turns that into an empty map, which callers read as
	 * keep the cached list.
	 */
	private static synchronized String getMDMResponse(String type, long lastTime,String method) {
		MDMHttpInfoVO httpInfoVO = getMDMHttpinfo();
		if (httpInfoVO == null) {
			return "";
		}
		String corpid = httpInfoVO.getCorpid();
		String userCode = httpInfoVO.getUsrcode();
		String pass = httpInfoVO.getPass();
		String getunactiveUrl = httpInfoVO.getGetunactiveUrl();
		String getblacklistUrl = httpInfoVO.getGetblacklistUrl();
		long heartbeatTime = httpInfoVO.getHeartbeatTime();
		
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// corpid is always put, even when null; usercode and pass are added only when present.
		paramsMap.put(KEY_MDM_REQUEST_CORPID, corpid);
		if (userCode != null) {
			paramsMap.put(KEY_MDM_REQUEST_USERCODE, userCode);
		}
		if (pass != null) {
			paramsMap.put(KEY_MDM_REQUEST_PASS, pass);
		}
		
		String resStr = "";
		
		long currentTime = new UFDate().getMillis();
		// With a heartbeat of 60, a request is made only if at least 60000 ms have passed since
		// lastTime; passing 0 as lastTime forces a request.
		if ((currentTime - lastTime) >= heartbeatTime*1000) {
			if ("getunactive".equalsIgnoreCase(type)) {
				resStr = UmSyncMDMUtil.getResponseByURL(getunactiveUrl, method, paramsMap);
			} else if ("getblacklist".equalsIgnoreCase(type)) {
				resStr = UmSyncMDMUtil.getResponseByURL(getblacklistUrl, method, paramsMap);
			}
		}

		return resStr;
	}
	
	/**
	 * Turns a JSON array reply into two parallel arrays. For example,
	 * [{"uuid":"a","deviceid":"d1"}] with type getunactive gives unactiveuuid=[a] and
	 * unactivedeviceid=[d1].
	 */
	private static synchronized Map<String, String[]> processResponseStr(String responseStr, String type) {
		Map<String, String[]> retMap = new HashMap<String, String[]>();
		// Anything not shaped like a JSON array, including the empty string from a throttled
		// request, yields an empty map.
		if (responseStr != null && responseStr.startsWith("[") && responseStr.endsWith("]")) {
			try {
				JSONArray tempArray = new JSONArray(responseStr);
				String[] uuids = new String[tempArray.length()];
				String[] deviceids = new String[tempArray.length()];
				for (int i = 0; i < tempArray.length(); i++) {
					JSONObject tempJson = tempArray.getJSONObject(i);
					String uuid = tempJson.getString("uuid");
					String deviceid = tempJson.getString("deviceid");
					uuids[i] = uuid;
					deviceids[i] = deviceid;
				}
				// Keys are put only after every element parsed, so an element lacking uuid or
				// deviceid throws, is logged below and leaves the map empty. A reply of [] still
				// gives both keys with zero-length arrays, so it counts as a result.
				if ("getunactive".equalsIgnoreCase(type)) {
					retMap.put("unactiveuuid", uuids);
					retMap.put("unactivedeviceid", deviceids);
				} else if ("getblacklist".equalsIgnoreCase(type)) {
					retMap.put("blackuuid", uuids);
					retMap.put("blackdeviceid", deviceids);
				}
			} catch (JSONException e) {
				UmpLogger.error("Get mdm http response string error"+e.getMessage(),e);
			}
		}
		return retMap;
	}
	
	/**
	 * A non-empty parse result replaces the cached map and stamps the request time. Otherwise the
	 * cached map is returned, or a new empty map when nothing was cached yet.
	 */
	public static synchronized Map<String, String[]> getBlacklist() {
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		Object tempObj = umCache.getObject(KEY_BLACKLIST_DEVICES);
		Map<String, String[]> retMap = new HashMap<String, String[]>();
		if (tempObj == null) {
			// Nothing cached yet, so lastTime 0 forces an immediate request.
			String responseStr = getMDMResponse("getblacklist", Long.valueOf("0"),"post");
			Map<String, String[]> tempMap = processResponseStr(responseStr, "getblacklist");
			if (tempMap != null && tempMap.size() > 0) {
				retMap = tempMap;
				umCache.setObject(KEY_BLACKLIST_DEVICES, retMap);
				umCache.setObject(KEY_REQUEST_BLACKLIST_TIME, new UFDate().getMillis());
			}
			return retMap;
		} else {
			Object requestTime = umCache.getObject(KEY_REQUEST_BLACKLIST_TIME);
			Long lastTime;
			if (requestTime != null) {
				lastTime = (Long) requestTime;
			} else {
				lastTime = 0l;
			}
			
			String responseStr = getMDMResponse("getblacklist", lastTime,"post");
			Map<String, String[]> tempMap = processResponseStr(responseStr, "getblacklist");
			if (tempMap != null && tempMap.size() > 0) {
				retMap = tempMap;
				umCache.setObject(KEY_BLACKLIST_DEVICES, retMap);
				umCache.setObject(KEY_REQUEST_BLACKLIST_TIME, new UFDate().getMillis());
			} else {
				// Throttled, failed or unparsable replies keep serving the previously cached list.
				return (Map<String, String[]>) tempObj;
			}
			return retMap;
		}
	}
	
	/**
	 * Same flow as getBlacklist, using the inactive-device cache and timestamp keys.
	 */
	public static synchronized Map<String, String[]> getUnactiveDevices() {
		
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		Object tempObj = umCache.getObject(KEY_UNACTIVE_DEVICES);
		Map<String, String[]> retMap = new HashMap<String, String[]>();
		if (tempObj == null) {
			String responseStr = getMDMResponse("getunactive", 0,"post");
			Map<String, String[]> tempMap = processResponseStr(responseStr, "getunactive");
			if (tempMap != null && tempMap.size() > 0) {
				retMap = tempMap;
				umCache.setObject(KEY_UNACTIVE_DEVICES, retMap);
				umCache.setObject(KEY_REQUEST_UNACTIVE_TIME, new UFDate().getMillis());
			}
			return retMap;
		} else {
			
			Object requestTime = umCache.getObject(KEY_REQUEST_UNACTIVE_TIME);
			Long lastTime;
			if (requestTime != null) {
				lastTime = (Long) requestTime;
			} else {
				lastTime = 0l;
			}
			
			String responseStr = getMDMResponse("getunactive", lastTime,"post");
			Map<String, String[]> tempMap = processResponseStr(responseStr, "getunactive");
			if (tempMap != null && tempMap.size() > 0) {
				retMap = tempMap;
				umCache.setObject(KEY_UNACTIVE_DEVICES, retMap);
				umCache.setObject(KEY_REQUEST_UNACTIVE_TIME, new UFDate().getMillis());
			} else {
				return (Map<String, String[]>) tempObj;
			}
			return retMap;
		}
	}

	
	/**
	 * Builds the settings on first use and caches them, so later config changes are seen only once
	 * that cache entry is gone. A BusinessException is logged and null is returned, which makes
	 * getMDMResponse return an empty string; a non-numeric heartbeat makes Long.valueOf throw
	 * NumberFormatException.
	 */
	private static synchronized MDMHttpInfoVO getMDMHttpinfo() {
		IUMCache umCache = NCLocator.getInstance().lookup(IUMCache.class);
		Object tempObj = umCache.getObject(KEY_MDMHTTPINFOVO);
		if (tempObj == null) {
			IConfigService config = NCLocator.getInstance().lookup(IConfigService.class);
			try {
				String corpid = config.getString(KEY_MDM_CORPID);
				String userCode = config.getString(KEY_MDM_USRCODE);
				String pass = config.getString(KEY_MDM_PASS);
				String checkdeviceUrl = config.getString(KEY_MDM_CHECKDEVICE_URL);
				String checkblackUrl = config.getString(KEY_MDM_CHECKBLACK_URL);
				String getunactiveUrl = config.getString(KEY_MDM_GETUNACTIVE_URL);
				String getblacklistUrl = config.getString(KEY_MDM_GETBLACKLIST_URL);
				String heartbeatTime = config.getString(KEY_MDM_HEARTBEAT_TIME);
				
				MDMHttpInfoVO infoVO = new MDMHttpInfoVO();
				
				infoVO.setCorpid(corpid);
				infoVO.setUsrcode(userCode);
				infoVO.setPass(pass);
				infoVO.setCheckdeviceUrl(checkdeviceUrl);
				infoVO.setCheckblackUrl(checkblackUrl);
				infoVO.setGetunactiveUrl(getunactiveUrl);
				infoVO.setGetblacklistUrl(getblacklistUrl);
				infoVO.setHeartbeatTime(Long.valueOf(heartbeatTime));

				umCache.setObject(KEY_MDMHTTPINFOVO, infoVO);
				tempObj = infoVO;
			} catch (BusinessException be) {
				UmpLogger.error("Get mdm http inof error"+be.getMessage(),be);
			}
		}
		
		return (MDMHttpInfoVO) tempObj;
	}
	
	
	/**
	 * A null or empty uuid counts as active. Otherwise the uuid is matched case-insensitively
	 * against unactiveuuid, and the lookup may trigger an HTTP request once the heartbeat has
	 * passed.
	 */
	public static synchronized boolean isActiveDevice(String uuid) {
		if (uuid == null || "".equalsIgnoreCase(uuid)) {
			return true;
		}
		
		Map<String, String[]> unactiveDevices = getUnactiveDevices();
		if (unactiveDevices != null && unactiveDevices.containsKey("unactiveuuid")) {
			String[] uuids = unactiveDevices.get("unactiveuuid");
			for (String tempStr : uuids) {
				if (uuid.equalsIgnoreCase(tempStr)) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Same check against blackuuid; false means the uuid is blacklisted.
	 */
	public static synchronized boolean isNotInBlacklist(String uuid) {
		if (uuid == null || "".equalsIgnoreCase(uuid)) {
			return true;
		}
		
		Map<String, String[]> blacklist = getBlacklist();
		if (blacklist != null && blacklist.containsKey("blackuuid")) {
			String[] uuids = blacklist.get("blackuuid");
			for (String tempStr : uuids) {
				if (uuid.equalsIgnoreCase(tempStr)) {
					return false;
				}
			}
		}
		return true;
	}
}
