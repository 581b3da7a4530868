/*
 * Exposes two JSON endpoints for the layout adapter: one lists the apps available to the current
 * user, the other fetches a message string for an app. getAllApps maps the invocation context's
 * user id to a WBUser record id and asks the app manager service for that user's apps. dynaMess
 * takes its user id from CommonUtils.getUserId and passes it, with the appId parameter, to the
 * layout adapter service.
 */
package com.galnovex.uap.wb.web.controller.application;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.WBUser;
import com.galnovex.uap.wb.process.model.WBAppsVal;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.application.ApLayoutAdapterService;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;
import com.galnovex.uap.wb.service.pubservice.IWBAppMgrService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.web.BaseController;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/apLayoutAdapter")
public class WBApLayoutAdapterController extends BaseController {
	private Logger log = LoggerFactory.getLogger(this.getClass());
	

	@Autowired
	private IWBUserService userService;
	@Autowired
	private ApLayoutAdapterService apLayoutAdapterService;
	@Autowired
	private IWBAppMgrService pubAppMgrService;
	@Autowired
	private IWBAppGroupsService appGroupService;

	@RequestMapping(method = RequestMethod.GET, value = "getAllApps")
	@ResponseBody
	public Map<String, Object> getAllApps(HttpServletRequest request) {
		String userId = null;
		CommonUtils.getTenantId(); 
		String ucode = InvocationInfoProxy.getUserid();	
		WBUser user = null;
		List<WBAppsVal> datas = null;
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			user = userService.findUserByUserId(ucode);
			// When no WBUser matches, userId stays null and queryUserApps is still called with
			// null.
			if (user != null) {
				userId = user.getId();
			}
			datas = pubAppMgrService.queryUserApps(userId);
			results.put("status", 1);
			results.put("msg", "success");
		} catch (BusinessException e) {
			log.error("查询当前用户所有角色异常！", e);
		}	
		// data is put after the try, so a failed lookup still answers with data null but without
		// status or msg keys.
		results.put("data", datas);
		return results;
	}


	/**
	 * 通信接口
	 * @param request
	 * @return 状态及消息内容
	 */
	@RequestMapping(method = RequestMethod.GET, value = "dynamess")
	@ResponseBody
	public Map<String, Object> dynaMess(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			// Unlike getAllApps, the user id comes straight from CommonUtils.getUserId with no
			// WBUser lookup; a BusinessException leaves the response map empty.
			String userId = CommonUtils.getUserId(), appId=null;
			appId = request.getParameter("appId");
			String cell = apLayoutAdapterService.getMessage(userId, appId);
			results.put("data", cell);	
			results.put("status", 1);
			results.put("msg", "success");
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}	
		return results;
	}
}
