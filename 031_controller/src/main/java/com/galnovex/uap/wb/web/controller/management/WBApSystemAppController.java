/*
 * Endpoints under /system that serve app data for the current tenant, whose id comes from
 * CommonUtils.getTenantId(). They return the tenant's areas and groups, all apps or at most ten of
 * them, and can fetch or delete one app by its id request parameter. Each reply is a
 * LinkedHashMap, so its keys keep the order status, msg, data. Every handler catches Exception and
 * answers status 0 with msg "failture".
 */
package com.galnovex.uap.wb.web.controller.management;

import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.entity.management.WBAppAreas;
import com.galnovex.uap.wb.entity.management.WBAppGroups;
import com.galnovex.uap.wb.service.management.IWBAppAreasService;
import com.galnovex.uap.wb.service.management.IWBAppGroupsService;
import com.galnovex.uap.wb.service.management.IWBAppService;
import com.galnovex.uap.wb.service.management.WBApSystemAppService;
import com.galnovex.uap.wb.utils.CommonUtils;

import iuap.portal.web.BaseController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/system")
public class WBApSystemAppController extends BaseController {
	/** 使用slf4j来打印日志信息 **/
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private IWBAppAreasService appAreasService;
	
	@Autowired
	private IWBAppGroupsService appGroupsService;
	
	@Autowired
	private WBApSystemAppService apSystemAppService;
	
	@Autowired
	private IWBAppService appService;
	
	@RequestMapping(value = "getAreasGroups", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getAreasGroups(){
		// A LinkedHashMap keeps the serialised keys in insertion order.
		Map<String,Object> result = new LinkedHashMap<String,Object>();
		
		 String tenantId =  CommonUtils.getTenantId();
		 List<WBAppAreas> areas = null;
		 List<WBAppGroups> groups = null;
		 // data is a two-element list: index 0 holds the areas and index 1 the groups.
		 List<Object> ag = new ArrayList<Object>();
		 try {
			areas =  appAreasService.findAreasByTenantId(tenantId);
			groups =  appGroupsService.queryGroupsByTenantId(tenantId);
			// Both queries finish before anything is added to the list, so a failure in either
			// leaves no partial data in the reply.
			ag.add(areas);
			ag.add(groups);
			result.put("status", 1);
			result.put("msg", "success");
			result.put("data", ag);
		} catch (Exception e) {
			result.put("status", 0);
			result.put("msg", "failture");
			log.error(e.getMessage(),e);
		}
		return result;
	}
	
	@RequestMapping(value = "getApps", method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object> getApps(){
		Map<String,Object> result = new LinkedHashMap<String,Object>();
		 String tenantId =  CommonUtils.getTenantId();
		 List<App> apps = null;
		 try {
			apps = appService.getAppByTenantId(tenantId);
			result.put("status", 1);
			result.put("msg", "success");
			result.put("data", apps);
		} catch (Exception e) {
			result.put("status", 0);
			result.put("msg", "failture");
			log.error(e.getMessage(),e);
		}
		return result;
	}
	/**
	 * 获取不超过10个应用
	 * @return
	 */
	@RequestMapping(value = "/getTenApps", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getTenApps(HttpServletRequest request) {

		Map<String, Object> result = new LinkedHashMap<String, Object>();
		List<App> apps;
		try {
			apps = appService.getAppByTenantId(CommonUtils.getTenantId());
			// Caps the list at ten entries. For example, 15 apps become the first 10; exactly 10
			// stay 10; 7 pass through unchanged. subList returns a view backed by the list from
			// the service. A null list throws here and yields status 0.
			if(!apps.isEmpty() && apps.size()>=10){
				apps = apps.subList(0, 10);
			}
			result.put("status", 1);
			result.put("msg", "success");
			result.put("data", apps);
		} catch (Exception e) {
			result.put("status", 0);
			result.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * 删除应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "deleApp", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> deleApps(HttpServletRequest request) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		// Read straight from the request without trimming, and the delete runs on a GET request.
		String id = request.getParameter("id");
		try {
			appService.delete(id);
			result.put("status", 1);
			result.put("msg", "success");
		} catch (Exception e) {
			result.put("status", 0);
			result.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * 根据ID获取应用
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "getApp", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> getApp(HttpServletRequest request) {
		String id = request.getParameter("id");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		try {
			// Whatever findById returns, including null, goes into data with status 1.
			App app = appService.findById(id);
			result.put("status", 1);
			result.put("msg", "success");
			result.put("data", app);
		} catch (Exception e) {
			result.put("status", 0);
			result.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return result;
	}
}
