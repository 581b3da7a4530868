/*
 * Exposes one GET endpoint under /security/cacheManager that returns the data permissions a user
 * holds on a resource type, taking tenant, system, user and resource type code from the URL path.
 */
package com.galnovex.uap.authorization.dataPermission.controller;

import com.galnovex.uap.authorization.dataPermission.service.IDataPermissionService;
import com.galnovex.uap.ieop.security.entity.DataPermission;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据权限执行接口
 */
@Controller
@RequestMapping("/security" + "/cacheManager")
public class DataPermCacheController {

	@Autowired
	private IDataPermissionService service;

	/**
	 * 根据用户ID 和 资源对象，获取数据权限
	 */
	@RequestMapping(value = "/data_perm/{tenantId}/{sysId}/{userId}/{resourceTypeCode}", method = RequestMethod.GET)
	@ResponseBody
	public List<DataPermission> getDataPermission(@PathVariable(value = "tenantId") String tenantId,
			@PathVariable(value = "sysId") String sysId, @PathVariable(value = "userId") String userId,
			@PathVariable(value = "resourceTypeCode") String resourceTypeCode) throws Exception {
		// The path order is tenant, system, user, type, but the service takes user, type, system,
		// tenant. Exceptions from the service propagate to Spring instead of becoming a status
		// map.
		return service.findPermsByUserIdAndResourceTypeCode(userId, resourceTypeCode, sysId, tenantId);
	}
}
