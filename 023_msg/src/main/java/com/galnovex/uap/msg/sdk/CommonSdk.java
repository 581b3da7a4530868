/*
 * Builds a full endpoint URL from a configured base address plus an internally configured path,
 * then sends the request through SignUtils. execRequest posts one "data" parameter that holds the
 * caller's JSON text. generalToken instead puts sysid, tenantid and an optional userid in the
 * query string and issues a signed GET.
 */
package com.galnovex.uap.msg.sdk;

import com.galnovex.uap.msg.utils.MessageCenterConstants;
import com.galnovex.uap.msg.utils.MsgPropertyUtil;
import com.galnovex.uap.msg.utils.SignUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CommonSdk {
	/**
	 * 通用请求
	 * @param reqData 请求参数的json格式
	 * @return
	 */
	public static String execRequest(String baseurlkey, String urlkey, String reqData) {
		Map<String, String> params = new LinkedHashMap<String, String>(); // 代签名参数列表（保证顺序）
		// The two property values are joined directly, with no separator added between base and
		// path.
		String url = MsgPropertyUtil.getPropertyByKey(baseurlkey) +
				MsgPropertyUtil.getInnerPropertyByKey(urlkey);
		params.put("data", reqData);
		return SignUtils.signAndPost(url, params);
	}
	
	/**
	 * 生成Token，sysid或tenantid为空时返回null
	 * @param sysid
	 * @param tenantid
	 * @return 
	 */
	public static String generalToken(String sysid, String tenantid, String userid){
		// Returns null before any property lookup or network call when either id is blank; userid
		// is added only when it is non-blank.
		if(StringUtils.isBlank(sysid) || StringUtils.isBlank(tenantid)){
			return null;
		}
		String param = "?sysid="+sysid+"&tenantid="+tenantid;
		if(StringUtils.isNotBlank(userid)){
			param = param + "&userid="+userid;
		}
		String serverURL = MsgPropertyUtil.getPropertyByKey(MessageCenterConstants.MESSAGE_CENTER_SERVER) + 
				MsgPropertyUtil.getInnerPropertyByKey(MessageCenterConstants.MSGCENTER_GENERAL_TOKEN_URL) + param;
		return SignUtils.signAndGet(serverURL);
	}
}
