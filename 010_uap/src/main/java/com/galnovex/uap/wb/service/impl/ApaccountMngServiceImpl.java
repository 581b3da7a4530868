/*
 * Extends the portal user manager to load login users from either the user-center adapters or the
 * local account service, depending on whether permission verification is integrated. It also
 * hashes passwords with MD5Util. queryPermissions and encryption pass straight through to the
 * parent.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.util.MD5Util;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.extend.WBRole;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.process.model.LoginUser;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.adapter.IRoleCenterAdapterService;
import com.galnovex.uap.wb.service.management.adapter.IUserCenterAdapterService;
import com.galnovex.uap.wb.service.management.adapter.IUserRoleCenterAdapterService;
import com.galnovex.uap.wb.service.permission.IUserRoleService;
import com.galnovex.uap.wb.service.pubservice.IWBPubRoleService;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import iuap.portal.model.User;
import iuap.portal.runtime.service.impl.UserManagerServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApaccountMngServiceImpl extends UserManagerServiceImpl {

	private static final Logger log = LoggerFactory.getLogger(ApaccountMngServiceImpl.class);

	public static final int HASH_INTERATIONS = 1024;
	
	@Autowired
	protected IWBUserService accountService;

	@Autowired
	private IUserRoleService userRoleService;
	
	@Autowired
	private IWBPubRoleService roleService;

	@Autowired
	private IUserCenterAdapterService userCenterAdapter;
	
	@Autowired
	private IUserRoleCenterAdapterService userRoleCenterAdapter;
	
	@Autowired
	private IRoleCenterAdapterService roleCenterAdapter;


	@Override
	public Collection<String> queryPermissions(String userid) {
		return super.queryPermissions(userid);
	}
	
	/**
	 * Hashes the plain password with MD5Util; any exception is logged and null is returned, so
	 * callers must handle a null hash.
	 */
	public String getPassword(String password) {
		try {
			return MD5Util.md5Encode(password);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
			return null;
		}
	}

	public User getUser(String userid) {
		try {
			LoginUser results = new LoginUser();
			WBUser user = null;
			JSONArray roleArray = null;
			List<String> roleIds = new ArrayList<String>();
			// With integrated permission verification, the user and its role ids come from the
			// user-center adapters; otherwise only the local account service is asked and
			// roleArray stays null.
			if(IntegrationVerifyUtils.isPermissionVerified()){
				user = userCenterAdapter.getByLoginName(userid);
				if (null == user) {
					return null;
				}
				List<String> queryresult = userRoleCenterAdapter.getRoleIdsByUserId(user.getId());
				roleArray =  new JSONArray(queryresult);
			}else{
				user = accountService.getByLoginName(userid);
				if (null == user) {
					return null;
				}
			}
			results.setUserCode(user.getLoginName());
			results.setPassword(user.getPassword()); //用于验证用户
			results.setUserId(user.getId()+"");
			// A user is enabled only when states is "1" (compared ignoring case); any other value,
			// including null, leaves the user disabled.
			results.setEnabled(false);
			if("1".equalsIgnoreCase(user.getStates())){
				results.setEnabled(true);
			}
			Map<String, Object> map = results.getAttr();
			if(map == null) map = new HashMap<>();
			map.put("user", user);
			return results;
		} catch (BusinessException e) {
			log.error(e.getMessage(),e);
		} catch (UserCenterIntegException e) {
			log.error(e.getMessage(),e);
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
		return null;
	}

	@Override
	public String encryption(String loginName, String password) {
		return super.encryption(loginName, password);
	}

	/**
	 * Maps role labels to a user type code, default "0" for a null or empty list: "syssource"
	 * gives "2" and ends the scan at once, "mgrsource" gives "3", and "buisource" gives "4" only
	 * if "3" has not been reached. Example: both [buisource, mgrsource] and [mgrsource, buisource]
	 * end as "3", while [buisource, syssource] ends as "2". Each role must be a WBRole, or the
	 * cast throws ClassCastException.
	 */
	private String getUserType(List<Role> roles) {
		String userType = "0";// 默认为普通用户
		if (roles != null && roles.size() > 0) {
			for (Role r : roles) {
				WBRole role = (WBRole) r;
				if ("syssource".equals(role.getLabel())) {
					userType = "2";// 系统管理员
					break;
				}
				if ("mgrsource".equals(role.getLabel())) {
					userType = "3";
				}
				if ("buisource".equals(role.getLabel()) && !userType.equals("3")) {
					userType = "4";
				}
			}
			return userType;
		}
		return userType;
	}

}
