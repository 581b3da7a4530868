/*
 * Gateway filter that turns a login result into a JSON reply. The result is a list whose first
 * element is a map. When the map's status is 0000, the reply has resultcode 1 plus token, userid
 * and groupid.
 */
package com.galnovex.uap.um.filter;

import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.gateway.exception.GatewayServiceException;
import com.galnovex.uap.um.gateway.service.IGatewayFilter;
import com.galnovex.uap.ump.log.UmpLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XTssoLoginGatewayFilter implements IGatewayFilter{

	@Override
	public Object process(Object value) throws GatewayServiceException {
		// Default failure reply, returned unchanged for null input, a status other than 0000, or
		// any JSONException, which is only logged.
		String retStr = "{\"resultcode\":\"0\",\"resultmsg\":\"登陆失败\"}";
		try {
			if(value != null){
				List retLlist = (List) value;
				Map map = (Map) retLlist.get(0);
				JSONObject tempObj = UmContextUtil.transMapToJson(map);
				String flag = tempObj.getString("status");
				if("0000".equalsIgnoreCase(flag)){
					// JSONObject.quote escapes and quotes each value, so the concatenated reply
					// stays valid JSON.
					retStr = "{\"resultcode\":\"1\",\"resultmsg\":\"登陆正常\",\"token\":"+JSONObject.quote(tempObj.getString("sessiontoken"))+",\"userid\":"+JSONObject.quote(tempObj.getString("userid"))+",\"groupid\":"+JSONObject.quote(tempObj.getString("groupid"))+"}";
				}
			}
		} catch (JSONException e) {
			UmpLogger.error(this.getClass().getName() + "has some error:" + e.getMessage());
		}
		
		return retStr;
	}

}
