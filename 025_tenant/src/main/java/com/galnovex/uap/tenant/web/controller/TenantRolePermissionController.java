/*
 * Exposes POST endpoints under /permission that assign, list and remove the permissions of a
 * tenant role. Each endpoint answers with a map holding status 1 and "success", or status 0 and
 * "failture". Every endpoint calls checkRole before touching permissions. Any exception is logged
 * and turned into the failure map, including a malformed body, a missing key or a role that
 * checkRole rejects. setRolePerm builds the complete list from a perms array and passes it to
 * replaceRolePermissions, saveRole adds a single entry, and deleRole removes one entry by role id
 * and permission id.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantRole;
import com.galnovex.uap.tenant.entity.TenantRolePermission;
import com.galnovex.uap.tenant.service.itf.ITenantRolePermissionService;
import com.galnovex.uap.tenant.service.itf.ITenantRoleService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/permission")
public class TenantRolePermissionController {
	private Logger log = LoggerFactory.getLogger(TenantRolePermissionController.class);
	@Autowired
	private ITenantRolePermissionService tenantRolePermissionService;
	@Autowired
	private ITenantRoleService roleService;

	/**
	 * 角色设权
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/setRolePerm", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> setRolePerm(HttpServletRequest request) {
		// A LinkedHashMap keeps the keys in insertion order, so status is serialized before msg,
		// and data follows them where it is added.
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		List<TenantRolePermission> trps = new ArrayList<TenantRolePermission>();
		try {
			// The whole body is read as UTF-8 JSON. A missing roleId, roleCode or perms key makes
			// the org.json getter throw, so nothing is saved.
			String json = IOUtils.toString(request.getInputStream(), "utf-8");
			JSONObject jo = new JSONObject(json);
			String roleId = jo.getString("roleId");
			String roleCode = jo.getString("roleCode");
			// The ownership check runs before any entity is built, so a role from another tenant
			// never reaches the service.
			checkRole(roleId, request);
			JSONArray apps = jo.getJSONArray("perms");
			for (int i = 0; i < apps.length(); i++) {
				TenantRolePermission trp = new TenantRolePermission();
				JSONObject tempJO = apps.getJSONObject(i);
				// Each entry gets a fresh random UUID as its key, so two perms items with the same
				// authId still produce two entries with distinct ids.
				trp.setId(UUID.randomUUID().toString());// 主键
				trp.setRoleId(roleId);// 角色id
				trp.setRoleCode(roleCode);// 角色code
				trp.setPermissionId(tempJO.getString("authId"));// 权限id
				trp.setPermissionCode(tempJO.getString("authCode"));// 权限code
				trp.setPermissionType(tempJO.getString("authType"));// 权限类型
				trps.add(trp);
			}
			// The whole list goes to the service in one call. An empty perms array passes an empty
			// list for the role.
			tenantRolePermissionService.replaceRolePermissions(roleId, trps);
			results.put("status", 1);
			results.put("msg", "success");
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 根据角色获取权限信息
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/getPermsByRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> getPermsByRole(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		// Unlike the other endpoints, this one reads roleId from a request parameter and not from
		// a JSON body.
		String roleId = request.getParameter("roleId");
		try {
			checkRole(roleId, request);
		    List<String> pids = tenantRolePermissionService.findByRoleId(roleId);
			results.put("status", 1);
			results.put("msg", "success");
			// The data key is only added on success, so a failed call carries just status and msg.
			results.put("data", pids);
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 角色单个权限分配
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/saveRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> saveRole(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			String json = IOUtils.toString(request.getInputStream(), "utf-8");
			JSONObject jo = new JSONObject(json);
			String roleId = jo.getString("roleId");
			String roleCode = jo.getString("roleCode");
			String authId = jo.getString("authId");
			String authCode = jo.getString("authCode");
			String authType = jo.getString("authType");
			// All five fields are read before the ownership check, so a missing field fails first
			// with the same generic failure.
			checkRole(roleId, request);

			TenantRolePermission trp = new TenantRolePermission();
			trp.setId(UUID.randomUUID().toString());// 主键
			trp.setRoleId(roleId);// 角色id
			trp.setRoleCode(roleCode);// 角色code
			trp.setPermissionId(authId);// 权限id
			trp.setPermissionCode(authCode);// 权限code
			trp.setPermissionType(authType);// 权限类型

			tenantRolePermissionService.saveRolePermission(trp);

			results.put("status", 1);
			results.put("msg", "success");
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	@RequestMapping(value = "/deleRole", method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> deleRole(HttpServletRequest request) {
		Map<String, Object> results = new LinkedHashMap<String, Object>();
		try {
			String json = IOUtils.toString(request.getInputStream(), "utf-8");
			JSONObject jo = new JSONObject(json);
			String roleId = jo.getString("roleId");
			String permissionId = jo.getString("authId");
			checkRole(roleId, request);

			/**
			 * 根据角色id与权限id删除
			 */
			tenantRolePermissionService.deleByRoleAndPerm(roleId, permissionId);

			results.put("status", 1);
			results.put("msg", "success");
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "failture");
			log.error(e.getMessage(), e);
		}
		return results;
	}

	/**
	 * 角色须属于当前登录用户的租户
	 */
	private void checkRole(String roleId, HttpServletRequest request) throws Exception {
		// A role passes only when it exists and its tenantId equals the "tenantId" attribute of
		// the CAS principal. If the principal is not an AttributePrincipal, or lacks that
		// attribute, tenantId is null and the role is rejected. All three failures throw the same
		// message, so callers cannot tell them apart.
		TenantRole role = roleService.findByRoleId(roleId);
		Object tenantId = request.getUserPrincipal() instanceof AttributePrincipal
				? ((AttributePrincipal) request.getUserPrincipal()).getAttributes().get("tenantId") : null;
		if (role == null || tenantId == null || !tenantId.equals(role.getTenantId())) {
			throw new IllegalStateException("role not found");
		}
	}
}
