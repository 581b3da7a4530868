/*
 * Spring MVC controller under /role that creates, deletes, updates, lists and shows tenant roles
 * over GET. Each handler returns a map with status 1 and msg "success" on success, or status 0
 * with the exception logged on any failure. The caller's tenant comes from a user cached under
 * "user.info.login.tenant:" plus the URL-decoded username cookie. Add and list use that tenant
 * directly. Delete, update and show first load the role and require ownsRole to pass. getWebRole
 * is a standalone helper that fetches a URL and parses its JSON body into nested maps.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.TenantRole;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.service.itf.ITenantRoleService;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.nosql.redis.JedisTemplate;

import uap.web.cache.CacheManager;

@RequestMapping("/role")
@Controller
public class TenantRoleController {
	@Autowired
	private ITenantRoleService roleService;
	@Autowired
	private JedisTemplate jedis;
	@Autowired
    private CacheManager sessionCacheManager;
	private Logger log= LoggerFactory.getLogger(TenantRoleController.class);
	@RequestMapping(value="addRole",method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>addRole(HttpServletRequest request){
		// A LinkedHashMap keeps the keys in insertion order in the JSON output.
		Map<String,Object>results=new LinkedHashMap<>();
		TenantRole role=new TenantRole();
		String rolename=request.getParameter("rolename");
		String rolecode=request.getParameter("rolecode");
		String username=this.getCookie("username", request);
		// The lookup sits outside the try, but a missing cached user only fails at getTenantId
		// inside it, so the caller gets status 0.
		TenantUser user=(TenantUser) sessionCacheManager.getUserCache("user.info.login.tenant:" + username);
		// The id is a random UUID, the create date is stored as a "yyyy-MM-dd HH:mm:ss" string,
		// and new roles start active (1).
		role.setRoleId(UUID.randomUUID().toString());
		role.setRoleName(rolename);
		role.setRoleCode(rolecode);
		role.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString());
		role.setIsactive(1);
		try {
			role.setTenantId(user.getTenantId());
			roleService.save(role);
			results.put("status", 1);
			results.put("msg","success");		
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg","failture");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	@RequestMapping(value="deleRole",method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>deleRole(HttpServletRequest request){
		Map<String,Object>results=new LinkedHashMap<>();
		String roleId=request.getParameter("roleId");
		try {
			// The success entries go in first, and the catch overwrites the same keys, so the key
			// order stays msg then status on both paths.
			results.put("msg","success");
			results.put("status", 1);
			// A missing role and another tenant's role fail the same way, so the caller cannot
			// tell them apart.
			if (!ownsRole(roleService.findByRoleId(roleId), request)) {
				throw new IllegalStateException("role not found");
			}
			roleService.deleteRole(roleId);
		} catch (Exception e) {
			results.put("msg","failture");
			results.put("status", 0);
			log.error(e.getMessage(),e);
		}
		return results;
	}
	@RequestMapping(value="updateRole",method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>updateRole(HttpServletRequest request){
		Map<String,Object>results=new LinkedHashMap<>();
		String roleId=request.getParameter("roleId");
		String rolename=request.getParameter("rolename");
		String rolecode=request.getParameter("rolecode");
		try {
			TenantRole role=roleService.findByRoleId(roleId);
			// The check runs before any setter, so a role of another tenant is left unmodified.
			if (!ownsRole(role, request)) {
				throw new IllegalStateException("role not found");
			}
			role.setRoleName(rolename);
			role.setRoleCode(rolecode);
			roleService.updateRole(role);
			results.put("status", 1);
			results.put("msg","success");
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg","filture");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	@RequestMapping(value="listRoles",method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>listRoles(HttpServletRequest request){
		Map<String,Object>results=new LinkedHashMap<>();
		String username=this.getCookie("username", request);
		TenantUser user=(TenantUser) sessionCacheManager.getUserCache("user.info.login.tenant:" + username);
		try {
			// Only roles of the caller's own tenant are returned, under "data".
			List<TenantRole>rolse=roleService.findAllroles(user.getTenantId());
			results.put("status", 1);
			results.put("msg","success");
			results.put("data", rolse);		
		} catch (Exception e) {
			results.put("status", 0);
			results.put("msg","failture");
			log.error(e.getMessage(),e);
		}
		return results;
	}
	@RequestMapping(value="/showRole",method = RequestMethod.GET)
	@ResponseBody
	public Map<String,Object>showRole(HttpServletRequest request){
		Map<String,Object>results=new LinkedHashMap<>();
		String roleId=request.getParameter("roleId");
		try {
			TenantRole role=roleService.findByRoleId(roleId);
			if (!ownsRole(role, request)) {
				throw new IllegalStateException("role not found");
			}
			results.put("msg","success");
			results.put("status", 1);
			results.put("data", role);
		} catch (Exception e) {
			results.put("msg","failture");
			results.put("status", 0);
			log.error(e.getMessage(),e);
		}
		return results;
	}
	/**
	 * Fetches the URL with a fresh HttpClient and maps the JSON object body into a map whose
	 * values are read as maps. On any failure it logs and returns null, so callers must
	 * null-check.
	 */
	public Map<String, Map<String, Object>> getWebRole(String url) {
		try {
			HttpMethod hm = new GetMethod(url);
			HttpClient hc = new HttpClient();
			// 3 * 60 * 1000 = 180000 ms socket read timeout. No connect timeout is set here.
			hc.getHttpConnectionManager().getParams().setSoTimeout(3 * 60 * 1000);
			hc.executeMethod(hm);
			String resJson = hm.getResponseBodyAsString();
			ObjectMapper om = new ObjectMapper();
			@SuppressWarnings("unchecked")
			Map<String, Map<String, Object>> rjson = om.readValue(resJson, Map.class);
			return rjson;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	/**
	 * Resolves the caller's tenant from the cached user. If there is none, it falls back to a
	 * "tenantId" attribute of a CAS AttributePrincipal.
	 */
	private boolean ownsRole(TenantRole role, HttpServletRequest request) {
		TenantUser user=(TenantUser) sessionCacheManager.getUserCache("user.info.login.tenant:" + this.getCookie("username", request));
		Object tenantId = user != null ? user.getTenantId() : null;
		if (tenantId == null && request.getUserPrincipal() instanceof AttributePrincipal) {
			tenantId = ((AttributePrincipal) request.getUserPrincipal()).getAttributes().get("tenantId");
		}
		// Returns false for a null role or an unknown tenant. Otherwise the ids are compared with
		// equals, so both must be of the same type to match.
		return role != null && tenantId != null && tenantId.equals(role.getTenantId());
	}
	/**
	 * Returns the URL-decoded value of the first cookie with this name, or null when there are no
	 * cookies or no match. The one-argument decode uses the platform default charset.
	 */
	public String getCookie(String key, HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (Cookie c : cookies) {
			if (c.getName().equals(key)) {
				return java.net.URLDecoder.decode(c.getValue());
			}
		}
		return null;
	}
}
