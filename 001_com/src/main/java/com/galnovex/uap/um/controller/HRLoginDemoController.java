/*
 * Logs in through the gateway service registered under a fixed app id and service id. It passes
 * the request JSON as a map plus an empty MobileAppDevVO, and returns groupcode from the first map
 * in the returned list.
 */
package com.galnovex.uap.um.controller;

import com.galnovex.uap.um.context.util.UmContextUtil;
import com.galnovex.uap.um.gateway.service.GatewayServiceFactory;
import com.galnovex.uap.um.gateway.service.IGatewayService;

import java.util.List;
import java.util.Map;

import com.galnovex.uap.ump.common.MobileAppDevVO;

import org.json.JSONObject;

public class HRLoginDemoController{
	
	
	/**
	 * 通过网关服务登录NC系统，返回首条结果的集团编码
	 */
	public String loginNCSystem(String args)throws Exception{
		JSONObject jsonObj=new JSONObject(args);
		Map map = UmContextUtil.transJsonToMap(jsonObj);
		String serviceid= "hrLoginService";
		String appid="A07001";
		MobileAppDevVO  paramMobileAppDevVO = new MobileAppDevVO();
		map.put("paramMobileAppDevVO", paramMobileAppDevVO);
		IGatewayService service = GatewayServiceFactory.findGatewayService(appid,serviceid,map);
		Object retObj = service.doService();
		// An empty result list or a missing groupcode ends in a runtime exception.
		return ((Map)((List)retObj).get(0)).get("groupcode").toString();
	}
	public HRLoginDemoController() {
	}

}
