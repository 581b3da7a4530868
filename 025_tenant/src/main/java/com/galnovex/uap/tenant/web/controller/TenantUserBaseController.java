/*
 * Spring MVC controller under /user that serves tenant users as JsonResponse objects. It offers a
 * paged user listing with authorised apps, a phone-number check, a single-user lookup, a password
 * change, and a paged listing that marks which users are authorised for a resource. Both paged
 * endpoints build springside search filters keyed "OPERATOR_field" and exclude typeId 1. They turn
 * the 1-based pn into a page through buildPageRequest, then enrich the page's users with one
 * batched service call by user id. modifyPassword chains a random-value check, RSA decryption,
 * salted hash verification, a tenant password-policy check, the save and a post-change hook, and
 * records the outcome through userSecurityLogUtils.
 */
package com.galnovex.uap.tenant.web.controller;

import com.galnovex.uap.tenant.entity.Tenant;
import com.galnovex.uap.tenant.entity.TenantUser;
import com.galnovex.uap.tenant.sdk.PasswordPolicyUtils;
import com.galnovex.uap.tenant.service.itf.ITenantService;
import com.galnovex.uap.tenant.service.itf.ITenantUserService;
import com.galnovex.uap.tenant.utils.DateUtils;
import com.galnovex.uap.tenant.utils.JsonResponse;
import com.galnovex.uap.tenant.utils.PasswordUtils;
import com.galnovex.uap.tenant.utils.RandomValueUtils;
import com.galnovex.uap.tenant.utils.securitylog.UserSecurityLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springside.modules.persistence.SearchFilter;
import org.springside.modules.web.Servlets;

import uap.web.utils.RSAUtils;

@Controller
@RequestMapping(value="user")
public class TenantUserBaseController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ITenantUserService userService;
	@Autowired
	private ITenantService tenantService;
	@Autowired
	private PasswordPolicyUtils passwordUtil;
	@Autowired
	private RandomValueUtils randomValueUtils;
	@Autowired
    private UserSecurityLogUtils userSecurityLogUtils;
	@RequestMapping(value="page",method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse page(@RequestParam(value = "pn", defaultValue = "1") int pageNumber, @RequestParam(value = "ps", defaultValue = "20") int pageSize, @RequestParam(value = "sortType", defaultValue = "auto") String sortType, Model model,ServletRequest request) 
	{
		JsonResponse json=new JsonResponse();
		Map<String, Object> searchParams =new HashMap<String, Object>();
		String tenantId=request.getParameter("search_EQ_tenantId");
		if(StringUtils.isBlank(tenantId)){
			json.failed("当前租户不能为空");	
			return json;
		}			
		// The prefix is stripped, so "search_EQ_tenantId=t1" becomes the key "EQ_tenantId" with
		// value "t1". Every other search_ parameter passes through as a filter too.
		searchParams = Servlets.getParametersStartingWith(request, "search_");
		// Adds "NEQ_typeId" → "1", which overwrites any client-sent search_NEQ_typeId, so typeId 1
		// users are always excluded here.
		searchParams.put(SearchFilter.Operator.NEQ + "_" + "typeId", Integer.toString(1));
		String searchName = request.getParameter("search_LIKE_userName");
		// A blank search box would otherwise become a LIKE filter on an empty value. Removing the
		// key drops the filter.
		if (StringUtils.isBlank(searchName)) {
			searchParams.remove("LIKE_userName");
		}
		PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
		Page<TenantUser> accountPage = userService.getUserPage(searchParams, pageRequest);
		
		//获取用户已授权的应用
		List<TenantUser> userList = accountPage.getContent();
		List<String> pks = new ArrayList<String>();
		for (TenantUser u : userList) {
			pks.add(u.getUserId());
		}
		// An empty page skips the permission query. Users absent from the returned map get apps
		// set to null.
		if (pks.size() > 0) {
			Map<String,String> userAppMap = userService.getUserPermissionMap(pks);
			for (TenantUser u : userList) {
				u.setApps(userAppMap.get(u.getUserId()));
			}
		}
		
		// The whole Page is serialised with the service's JsonConfig under "users".
		json.successWithData("users",JSONObject.fromObject(accountPage,userService.getUserJsonConfig()));
		return json;
	}
	
	@RequestMapping(value="istelexist/{tel}",method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse isTelExist(@PathVariable("tel")String tel){
		JsonResponse json=new JsonResponse();
		try {
			// flag is 1 when the number is already registered and 0 otherwise. A lookup error
			// yields a failed response instead.
			int flag = userService.isTelExist(tel)?1:0;
			json.put("flag", flag);
			json.success();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("查询出错");
		}
		return json;
	}
	/**
	 * 创建分页请求.
	 */
	private PageRequest buildPageRequest(int pageNumber, int pagzSize, String sortType) {
		// "auto" sorts by userCode and "name" by userName. Any other sortType leaves sort null,
		// which gives an unsorted page.
		Sort sort = null;
		if ("auto".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "userCode");
		} else if ("name".equals(sortType)) {
			sort = new Sort(Sort.Direction.ASC, "userName");
		}
	
		// pn is 1-based and PageRequest is 0-based: pn=3 with ps=20 asks for page 2, rows 40–59.
		// pn=0 gives -1, which PageRequest rejects with IllegalArgumentException.
		return new PageRequest(pageNumber - 1, pagzSize, sort);
	}
	
	@RequestMapping(value="/user",method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getUserByID(HttpServletRequest resq){
		JsonResponse json=new JsonResponse();		
		TenantUser user=null;		
		String userId=resq.getParameter("userId");
		try {
			// Only exceptions from the lookup turn into a failed response.
			user=userService.findByUserId(userId);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			json.failed("查询出错");
			return json;
		}
		json.successWithData("user", JSONObject.fromObject(user,userService.getUserJsonConfig()));
		return json;
		
	}
	
	@RequestMapping(value="/password/{userCode}",method = RequestMethod.POST)
    @ResponseBody
    public JsonResponse modifyPassword(@PathVariable("userCode")String userCode,HttpServletRequest request)
    {
		JsonResponse json=new JsonResponse();
		// The randomValue parameter must be known to randomValueUtils. Otherwise the call stops
		// with "request expired" before any user lookup.
		if(!randomValueUtils.isRandomValueExist(request.getParameter("randomValue"))){
			return json.failedWithReturn("请求超期");
		}
    	String oldpassword=request.getParameter("oldPassword");
        String password=request.getParameter("password");
        // The blank check runs on the raw submitted strings, before decryption.
        if(StringUtils.isBlank(userCode)||StringUtils.isBlank(oldpassword)||StringUtils.isBlank(password)){
        	json.failed("用户编码或者密码为空");
        	return json;
        }
        
        TenantUser user = userService.findByUserCode(userCode);
        
        //解密
        oldpassword=oldpassword.replace("_encrypted", "");
        // The client marks RSA ciphertexts with the "_encrypted" suffix, which is removed before
        // decryption. Both passwords are decrypted before the user's existence is checked.
        oldpassword= RSAUtils.decryptStringByJs(oldpassword);
        password=password.replace("_encrypted", "");
        password= RSAUtils.decryptStringByJs(password);
        
        if(user!=null)
        {
        	// A missing tenant is replaced by a new empty Tenant, so the later getPasswordPolicy
        	// calls read that object's policy.
        	Tenant tenant = tenantService.getPubTenantById(user.getTenantId());
        	if (tenant == null) {
        		tenant = new Tenant();
        	}
        	
        	// 验证旧密码
    		String checkPwd = PasswordUtils.encodePasswordByUserCode(
    				PasswordUtils.encodePasswordUsingSHA(oldpassword), 
    				user.getSalt(), 
    				user.getUserCode());
        	// The stored hash is encodePasswordByUserCode(SHA(plain), salt, userCode). The
        	// submitted old password must give exactly the same string through that chain.
        	if(checkPwd.equals(user.getUserPassword())){
        		// 验证新密码
        		String newPassword = PasswordUtils.encodePasswordByUserCode(
        				PasswordUtils.encodePasswordUsingSHA(password), 
        				user.getSalt(),
        				user.getUserCode());
        		// The policy check gets both the plaintext and the hashed new password plus the
        		// tenant and user ids. A non-blank return is the rejection reason sent to the
        		// client.
        		String errorMsg = passwordUtil.checkNewpassword(user.getTenantId(), 
        				user.getUserId(), user.getUserCode(), password, 
        				newPassword, tenant.getPasswordPolicy());
        		if(StringUtils.isNotBlank(errorMsg)){
        			json.failed(errorMsg);
        			userSecurityLogUtils.onModifyPasswordFailed(request, errorMsg);
        			return json;
        		}
        		// The new hash reuses the user's existing salt, and the password start time is
        		// reset to now.
        		user.setPwdstarttime(DateUtils.getCurrectTime());
            user.setUserPassword(newPassword);
        }else{
        	json.failed("原密码错误");
        	userSecurityLogUtils.onModifyPasswordFailed(request, json.getMessage());
        	return json;
        }
            // The user is saved before afterModifyPassword runs. If that hook throws, the response
            // says failed while the new password is already stored, and no security log entry is
            // written.
            userService.saveUser(user);
            try {
            	passwordUtil.afterModifyPassword(user.getUserId(), user.getUserPassword(), 
            			user.getTenantId(), tenant.getPasswordPolicy(), true);
			} catch (Exception e) {
				json.failed("查询出错");
				logger.error(e.getMessage(), e);
				return json;
			}
        }else{
        	// An unknown userCode is logged as a failed change.
        	json.failed("不存在这个用户");
        	userSecurityLogUtils.onModifyPasswordFailed(request, json.getMessage());
        	return json;
        }
        json.success("修改成功");
        // The success entry is logged with the user object that was saved.
        userSecurityLogUtils.onModifyPasswordSuccess(request, user);
        return json;
    }
	
	@RequestMapping(value="authinfo",method = RequestMethod.GET)
	@ResponseBody
	public JsonResponse getUserAuthInfo(@RequestParam(value = "pn", defaultValue = "1") int pageNumber, 
			@RequestParam(value = "ps", defaultValue = "20") int pageSize, 
			@RequestParam(value = "sortType", defaultValue = "auto") String sortType,
			String resId, ServletRequest request) 
	{
		JsonResponse json=new JsonResponse();
		Map<String, Object> searchParams =new HashMap<String, Object>();
		// This endpoint reads a plain "tenantId" parameter, not a search_-prefixed one as page
		// does.
		String tenantId=request.getParameter("tenantId");
		if(StringUtils.isBlank(tenantId)){
			json.failed("当前租户不能为空");	
			return json;
		}
		
		// The filters are built explicitly here, so only typeId, tenantId and an optional userCode
		// reach the query. Other request parameters are ignored.
		searchParams = new TreeMap<String, Object>();
		
		//过滤系统账号
		searchParams.put(SearchFilter.Operator.NEQ + "_" + "typeId", Integer.toString(1));
		searchParams.put(SearchFilter.Operator.EQ + "_" + "tenantId", tenantId);
		
		String userCode = request.getParameter("userCode");
		if (StringUtils.isNotBlank(userCode)) {
			// userCode is matched with LIKE only when it is supplied.
			searchParams.put(SearchFilter.Operator.LIKE + "_" + "userCode", userCode);
		}
		PageRequest pageRequest = buildPageRequest(pageNumber, pageSize, sortType);
		Page<TenantUser> accountPage = userService.getUserPage(searchParams, pageRequest);
		
		// 检查某一资源已授权的用户
		List<TenantUser> userList = accountPage.getContent();
		List<String> pks = new ArrayList<String>();
		for (TenantUser u : userList) {
			pks.add(u.getUserId());
		}
		if (pks.size() > 0) {
			// Returns the ids among this page's users already authorised for resId. A null set
			// leaves every user's authed flag at its default.
			Set<String> authedUserMap = userService.getAuthedUserSet(pks, resId);
			if (authedUserMap != null) {
				for (TenantUser u : userList) {
					if (authedUserMap.contains(u.getUserId())) {
						u.setAuthed(true);
					}
				}
			}
		}
		
		json.successWithData("users",JSONObject.fromObject(accountPage,userService.getUserJsonConfig()));
		return json;
	}
}
