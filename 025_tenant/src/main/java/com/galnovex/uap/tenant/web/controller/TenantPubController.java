/*
 * Serves the public pages and helpers of the tenant module. The page handlers each put systemId,
 * tenantId and userId into the model and return a fixed view name. The values are read through two
 * private helpers: one tries the request parameter first and then the CAS principal's attributes,
 * the other reads only the principal. The password-level page also checks the caller's user type
 * and sends the default RSA public key to the view. The pubkey endpoint returns that key as JSON,
 * and /u/{url} resolves a short link from the shared CacheManager.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.RandomValueUtils;

import java.security.interfaces.RSAPublicKey;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import uap.web.cache.CacheManager;
import uap.web.utils.RSAUtils;

@Controller
public class TenantPubController {
    
    @Autowired
    private RandomValueUtils randomValueUtils;
    @Autowired
    private CacheManager cacheManager;
    
    public static final String ACTIVEPREFIX = "active_";
    
    @RequestMapping(value = "/ext/index", method = RequestMethod.GET)
    public String getIndexPage(HttpServletRequest request,Model model) {
    	// systemId may come from the query string, but tenantId and userId are read only from the
    	// CAS principal, so a request parameter cannot set them; without a principal both are null
    	// in the model.
    	String systemId = getRequestParameter(request, "systemId");
    	String tenantId = getRequestParameterFormSSO(request, "tenantId");
    	String userId = getRequestParameterFormSSO(request, "userId");
        model.addAttribute("systemId", systemId);
        model.addAttribute("tenantId", tenantId);
        model.addAttribute("userId", userId);
        return "index_out";
    }
    
    @RequestMapping(value = "pubkey", method = RequestMethod.GET)
    @ResponseBody
    public JsonResponse getPubKey() {
        JsonResponse json = new JsonResponse();
        RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
        // BigInteger.toString(16) gives lowercase hex without a prefix, so an exponent of 65537 is
        // sent as "10001"; the modulus is sent the same way.
        String publicKeyExponent = publicKey.getPublicExponent().toString(16);
        String publicKeyModulus = publicKey.getModulus().toString(16);
        json.put("exponent", publicKeyExponent);
        json.put("modulus", publicKeyModulus);
        // Adds a random value to the same JSON next to the key fields, so one response carries
        // both.
        randomValueUtils.addRandomValue(json);
        return json;
    }
    
    /**
     * @description 应用申请
     * @return
     */
    @RequestMapping(value = "/ext/app", method = RequestMethod.GET)
    public String getAppPage(HttpServletRequest request,Model model) {
    	String systemId = getRequestParameter(request, "systemId");
    	String tenantId = getRequestParameterFormSSO(request, "tenantId");
    	String userId = getRequestParameterFormSSO(request, "userId");
        model.addAttribute("systemId", systemId);
        model.addAttribute("tenantId", tenantId);
        model.addAttribute("userId", userId);
        return "ext_app";
    }
    
    /**
     * @description 授权
     * @return
     */
    @RequestMapping(value = "/ext/auth", method = RequestMethod.GET)
    public String getAuthPage(HttpServletRequest request,Model model) {
    	String systemId = getRequestParameter(request, "systemId");
    	String tenantId = getRequestParameterFormSSO(request, "tenantId");
    	String userId = getRequestParameterFormSSO(request, "userId");
        model.addAttribute("systemId", systemId);
        model.addAttribute("tenantId", tenantId);
        model.addAttribute("userId", userId);
        return "ext_auth";
    }
    
    /**
     * @description 租户配置信息，系统展示与租户自定义命名
     * @return
     */
    @RequestMapping(value = "/ext/tenantinfo", method = RequestMethod.GET)
    public String getTenantInfoPage(HttpServletRequest request,Model model) {
    	String systemId = getRequestParameter(request, "systemId");
    	String tenantId = getRequestParameterFormSSO(request, "tenantId");
    	String userId = getRequestParameterFormSSO(request, "userId");
        model.addAttribute("systemId", systemId);
        model.addAttribute("tenantId", tenantId);
        model.addAttribute("userId", userId);
        return "ext_tenantinfo";
    }
    
    /**
     * @description 登录密码安全级别设置
     * @return
     */
    @RequestMapping(value = "/ext/pwdlevel", method = RequestMethod.GET)
    public String getPasswordLevelPage(HttpServletRequest request,Model model) {
    	String tenantId = getRequestParameterFormSSO(request, "tenantId");
    	String userType = getRequestParameterFormSSO(request, "userType");
    	// A missing userType attribute gives new Integer(null), which throws
    	// NumberFormatException, so this page needs a principal that carries userType.
    	Integer typeId = new Integer(userType);
		//如果是普通用户
		if(typeId.intValue() != 1){
			return "error/404";
		}
        model.addAttribute("tenantId", tenantId);
        RSAPublicKey publicKey = RSAUtils.getDefaultPublicKey();
        String publicKeyExponent = publicKey.getPublicExponent().toString(16);
        String publicKeyModulus = publicKey.getModulus().toString(16);
        model.addAttribute("exponent", publicKeyExponent);
        model.addAttribute("modulus", publicKeyModulus);
        // Here the random value goes into the Spring Model, so the view gets it together with the
        // exponent and modulus.
        randomValueUtils.addRandomValue(model);
        return "ext_security";
    }
    
    /**
     * 短链接url转链接
     * @param url
     * @return
     */
    @RequestMapping(value = "/u/{url}", method = RequestMethod.GET)
    public String getRealUrl(@PathVariable("url") String url) {
    	// The path segment becomes the cache key as given, so /u/abc looks up "shorturl_abc".
    	String cacheKey = "shorturl_" + url;
    	String realUrl = (String) cacheManager.get(cacheKey);
    	// isBlank covers a missing entry (null), an empty string and whitespace, and all three go
    	// to /error/404.
    	if(StringUtils.isBlank(realUrl)){
    		return "redirect:/error/404";
    	}else{
    		return "redirect:" + realUrl;
    	}
    }
    
    /**
     * Returns the request parameter when it is non-blank, and otherwise the principal attribute
     * with the same key; the result is null when both are absent or there is no principal.
     */
    private String getRequestParameter(HttpServletRequest request,String key){
    	String value = request.getParameter(key);
      if(StringUtils.isBlank(value)){
    	  // The cast assumes the authenticated principal is a CAS AttributePrincipal; any other
    	  // Principal type would throw ClassCastException here.
    	  AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
      	  if(principal != null){
      		 value = (String) principal.getAttributes().get(key);
      	  }
      }
    	return value;
    }
    
    /**
     * Ignores request parameters and reads only the principal attribute, so the result is null
     * when no one is logged in or the attribute is missing.
     */
    private String getRequestParameterFormSSO(HttpServletRequest request,String key){
    	String value = null;
    	 AttributePrincipal principal = (AttributePrincipal) request.getUserPrincipal();
     	  if(principal != null){
     		 value = (String) principal.getAttributes().get(key);
     	  }  
    	return value;
    }
}
