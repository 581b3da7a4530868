/*
 * Offers read-only count endpoints under rest/count. Each GET returns a single Long under "count"
 * in a JsonResponse. Tenant counts per systemCode come from ITenantRes. User totals, user growth
 * between dates and active users come from IUserPermissionService, with tenantId optional.
 */
package com.galnovex.uap.tenant.web.rest;

import com.galnovex.uap.tenant.service.itf.ITenantRes;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.service.itf.IUserPermissionService;
import com.galnovex.uap.tenant.utils.JsonResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("rest/count")
public class StatisticsRestController {
	@Autowired
	private ITenantRes tenantResService;
	@Autowired
	private ITenantUserService userService;
	@Autowired
	private IUserPermissionService permissionService;
	
	@RequestMapping(value = "tenant", method = RequestMethod.GET)
	public JsonResponse getTenantCountBySystemCode(@RequestParam String systemCode){
		JsonResponse json = new JsonResponse();
		// Counts tenants for one system code; systemCode is required, so Spring rejects requests
		// without it before this runs.
		Long count = tenantResService.getCountBySystemCode(systemCode);
		json.successWithData("count", count);
		return json;
	}
	
	@RequestMapping(value = "system/user", method = RequestMethod.GET)
	public JsonResponse getUserCount(@RequestParam String systemCode,
			@RequestParam(required = false) String tenantId){
		JsonResponse json = new JsonResponse();
		Long count = permissionService.getCountBySystemCode(systemCode,tenantId);
		
		json.successWithData("count", count);
		return json;
	}
	@RequestMapping(value = "system/user/growth", method = RequestMethod.GET)
	public JsonResponse getUserGrowthCount(@RequestParam String systemCode,
			@RequestParam(required = false) String tenantId ,
			@RequestParam String beginDate,@RequestParam String endDate){
		JsonResponse json = new JsonResponse();
		// Same service method as the plain user count, with the two dates added to select the
		// overload that counts growth in the period.
		Long count = permissionService.getCountBySystemCode(systemCode,tenantId,beginDate,endDate);
		json.successWithData("count", count);
		return json;
	}
	@RequestMapping(value = "system/user/active", method = RequestMethod.GET)
	public JsonResponse getUserActiveCount( @RequestParam String systemCode, 
			@RequestParam(required = false) String tenantId, @RequestParam String beginDate, @RequestParam String endDate) {
		JsonResponse json = new JsonResponse();
		// Counts active users in the date range through a separate service method, with the same
		// optional tenantId.
		Long count = permissionService.getActiveCountBySystemCode(systemCode, tenantId, beginDate, endDate);
		json.successWithData("count", count);
		return json;
	}
}
