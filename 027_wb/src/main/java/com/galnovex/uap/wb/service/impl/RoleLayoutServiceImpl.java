/*
 * Builds a map from the current user's role codes to the primary keys of their layout preferences.
 * The current user id comes from CommonUtils. Roles come from the user-center adapter when
 * integration permission checking is on, otherwise from the local user record and user-role
 * service. Roles with no layout preference are left out, so a user whose roles have none gets an
 * empty map.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.uap.ieop.security.entity.Role;
import com.galnovex.uap.ieop.security.entity.UserRole;
import com.galnovex.uap.ieop.security.service.IUserRoleService;
import com.galnovex.uap.wb.common.BusinessException;
import com.galnovex.uap.wb.common.UserCenterIntegException;
import com.galnovex.uap.wb.entity.management.WBRoleLayoutperference;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IRoleLayoutService;
import com.galnovex.uap.wb.service.IWBUserService;
import com.galnovex.uap.wb.service.management.IWBRoleLayouperferenceService;
import com.galnovex.uap.wb.service.management.adapter.IUserRoleCenterAdapterService;
import com.galnovex.uap.wb.utils.CommonUtils;
import com.galnovex.uap.wb.utils.IntegrationVerifyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service public class RoleLayoutServiceImpl implements IRoleLayoutService {

	 private Logger log= LoggerFactory.getLogger(this.getClass());
	 
	 @Autowired
	 private IWBRoleLayouperferenceService roleLayoutService;
	 @Autowired
	 private IUserRoleService userRoleService;
	 @Autowired
	 private IWBUserService userService;
	 @Autowired
	 private IUserRoleCenterAdapterService userRoleCenterAdapter;
	@Override
	public Map<String, Object> multiRoleLayout() throws BusinessException,
			UserCenterIntegException,JSONException {
		 
		
		 
		 Map<String, Object> item = new HashMap<String, Object>();
		 
				// 通过用户Id,获取所属的角色，
				if (IntegrationVerifyUtils.isPermissionVerified()) {
					String curUserId = CommonUtils.getUserId();
					List<Role> roleList = userRoleCenterAdapter
							.getRolesByUserId(curUserId);
					for (Role r : roleList) {
						WBRoleLayoutperference entity = roleLayoutService
								.findLayoutperferenceByRolecode(r.getRoleCode());
						if (entity != null) {
							// If a role code appears twice, the later put replaces the earlier
							// entry.
							item.put(r.getRoleCode(),
									entity.getPkLayoutperference());
						}
					}
				} else {
					// getOne runs outside the try, so its BusinessException propagates directly; a
					// null user instead fails inside the try on getId and is rewrapped.
					WBUser cuuser = userService.getOne(CommonUtils.getUserId());
					try {
						List<UserRole> userRoleList = userRoleService
								.findAllRoleByUserId(cuuser.getId());
						/** 站点布局对象 */
						WBRoleLayoutperference entity = null;
						for (UserRole userRole : userRoleList) {
							entity = roleLayoutService
									.findLayoutperferenceByRolecode(userRole
											.getRoleCode());
							if (entity == null) {
								continue;
							}
							item.put(userRole.getRoleCode(),
									entity.getPkLayoutperference());
						}
					} catch (Exception e) {
						log.error(e.getMessage(), e);
						// Any failure, including a NullPointerException, is logged and rethrown as
						// a BusinessException with the original as its cause.
						throw new BusinessException(e.getMessage(), e);
					}
				}
		
		return item;
	}
       
}
