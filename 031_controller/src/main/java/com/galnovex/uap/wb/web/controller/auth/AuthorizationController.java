/*
 * Spring MVC endpoints under /auth that answer permission questions for one user in one tenant,
 * each returning a JSON object with status 1, msg and data on success, or status 0 and an error
 * message on failure. Every handler URL-decodes its parameters as UTF-8 and sets the tenant id on
 * InvocationInfoProxy before it calls authSevice. checkUrl weighs a url against the tenant's
 * checking list and the user's authorised apps. userpermission lists the urls of the user's
 * authorised apps, and allpermission passes the service's url map through unchanged.
 */
package com.galnovex.uap.wb.web.controller.auth;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.entity.management.App;
import com.galnovex.uap.wb.service.auth.IAuthorizationService;

import iuap.portal.web.BaseController;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/auth")
public class AuthorizationController extends BaseController {
	
	@Autowired
	private IAuthorizationService authSevice;
	
	private Logger log = LoggerFactory.getLogger(AuthorizationController.class);
	/**
	 * 地址校验是否允许访问
	 */
	@RequestMapping(value = "/checkUrl",method = RequestMethod.POST)
	@ResponseBody
	public JSONObject getCheckUrl(
			@RequestParam("userId") String userId,
			@RequestParam("tenantId") String tenantId, 
			@RequestParam("url") String url){
		JSONObject results = new JSONObject();
		// Starts false, and is written to the response only on the success path; on an exception
		// the response carries no data key.
		Boolean isPermissioin = false;
		try {
			// Spring has already decoded the request parameters, so this is a second decoding
			// pass; for example, a value that still holds "%2F" becomes "/".
			url = URLDecoder.decode(url, "UTF-8");
			userId = URLDecoder.decode(userId, "UTF-8");
			tenantId = URLDecoder.decode(tenantId, "UTF-8");
			InvocationInfoProxy.setTenantid(tenantId);
			// the tenant's controlled addresses (app code -> url); one outside them is open to all
			Map<String,String> checkingMap = authSevice.getAllCheckingList(tenantId, false);
			// Fetched unconditionally, even when the url turns out to be uncontrolled, so a
			// failure in this call still lands in the catch block with status 0.
			Map<String,App> authAppMap = authSevice.getAuthAppMap(tenantId, userId, false);
			// Matching is exact string equality against the map's values, so "/a" and "/a/" count
			// as different addresses.
			if(checkingMap==null || checkingMap.values()==null || (!checkingMap.values().contains(url))){
				isPermissioin = true;
			}else{
				// Reached only for a controlled url. For example, a controlled "/x" is allowed
				// when one of the user's apps has url "/x", and is denied when the user's apps
				// hold only "/y" or none at all.
				if(authAppMap!=null && authAppMap.values()!=null){
					// 已授权应用的地址中包含该地址才允许访问
					for(App app: authAppMap.values()){
						// The url is the receiver of equals, so an app with a null url simply does
						// not match.
						if(app!=null && url.equals(app.getUrl())){
							isPermissioin = true;
							break;
						}
					}
				}
			}
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", isPermissioin);
		}catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试！：",e);
		}
		return results;
	}
	
	/**
	 * 根据用户ID和租户ID获取用户有权限的应用地址
	 * @param userId
	 * @param tenantId
	 * @return
	 */
	@RequestMapping(value = "/userpermission",method = RequestMethod.POST)
	@ResponseBody
	public JSONObject getUserPermission(
			@RequestParam("userId") String userId,
			@RequestParam("tenantId") String tenantId
			){
		JSONObject results = new JSONObject();
		try {
			userId = URLDecoder.decode(userId, "UTF-8");
			tenantId = URLDecoder.decode(tenantId, "UTF-8");
			InvocationInfoProxy.setTenantid(tenantId);
			Map<String,App> authAppMap = authSevice.getAuthAppMap(tenantId, userId, false);
			// Urls are added in map iteration order, and a url is kept twice when two apps share
			// it.
			List<String> authList = new ArrayList<>();
			if(authAppMap!=null && authAppMap.values()!=null){
				for(App app: authAppMap.values()){
					// Apps with a null url are skipped, so data holds only non-null strings.
					if(app!=null && app.getUrl()!=null){
						authList.add(app.getUrl());
					}
				}
			}
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", authList);
		}catch (BusinessException | UnsupportedEncodingException e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试！：",e);
		}
		return results;
	}
	
	/**
	 * 获取全部应用
	 * @param userId
	 * @param tenantId
	 * @return
	 */
	@RequestMapping(value = "/allpermission",method = RequestMethod.POST)
	@ResponseBody
	public JSONObject getAllPermission(
			@RequestParam("userId") String userId,
			@RequestParam("tenantId") String tenantId
			){
		JSONObject results = new JSONObject();
		try {
			userId = URLDecoder.decode(userId, "UTF-8");
			tenantId = URLDecoder.decode(tenantId, "UTF-8");
			InvocationInfoProxy.setTenantid(tenantId);
			// The map from the service is placed into data as is, without filtering.
			Map<String,String> checkingMap = authSevice.getAuthAppUrlMap(tenantId, userId, false);
			results.put("status", 1);
			results.put("msg", "success");
			results.put("data", checkingMap);
		}catch (Exception e) {
			results.put("status", 0);
			results.put("msg", "服务异常，请稍后重试！");
			log.error("服务异常，请稍后重试！：",e);
		}
		return results;
	}
	
}
