/*
 * Adapts the portal's user manager to this module's user and role data. getUser loads an account
 * by login name and wraps it in a LoginUser with its roles and an enabled flag. When integration
 * permission checking is on, the user, role ids and roles come from the user-center adapters.
 * Otherwise they come from local services, which also derive a user type from role labels. The
 * other overrides defer to the parent, and getPassword returns an MD5 digest.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ApaccountMngServiceImpl extends UserManagerServiceImpl {

	private static final Logger log = LoggerFactory
			.getLogger(ApaccountMngServiceImpl.class);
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
	 * Returns the MD5Util digest of the password, or null when encoding throws, so callers must
	 * handle null.
	 */
	public String getPassword(String password) {
		try {
			return MD5Util.md5Encode(password);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns null when no user matches the login name or when any lookup throws; the exception is
	 * only logged.
	 */
	public User getUser(String userid) {
		try {
			LoginUser results = new LoginUser();
			WBUser user = null;
			List<Role> roles = new ArrayList();
			List<String> roleIds = new ArrayList();
			if (IntegrationVerifyUtils.isPermissionVerified()) {
				user = userCenterAdapter.getByLoginName(userid);
				if (user == null) {
					return null;
				}
				roleIds = userRoleCenterAdapter.getRoleIdsByUserId(user
						.getId());

				// Role ids are sent to the role-center adapter as a JSON array string, e.g.
				// ["r1","r2"].
				JSONArray idarray = new JSONArray(roleIds);
				roles = roleCenterAdapter.getByIds(idarray.toString());
			} else {
				user = accountService.getByLoginName(userid);
				if (user == null) {
					return null;
				}

				roleIds = userRoleService.getRoleIdsByUserId(user.getId());
				roles = roleService.findByIds(roleIds);
				// Only the local branch sets a user type here; users from the user-center branch
				// are not given one by this method.
				user.setType(getUserType(roles));
			}
            results.setUserCode(user.getLoginName());
            results.setPassword(user.getPassword());
			// Concatenating with an empty string turns the id into text, giving "null" if the id
			// is null.
			results.setUserId(user.getId() + "");
			results.setEnabled(false);
			// Only a states value of "1", case ignored, enables the account; any other value, null
			// included, leaves it disabled.
			if ("1".equalsIgnoreCase(user.getStates())) {
				results.setEnabled(true);
			}

			// The loaded user and its role list travel as attributes under the keys user and role.
			results.setAttr("user", user);
			results.setAttr("role", roles);
			return results;
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		} catch (UserCenterIntegException e) {
			log.error(e.getMessage(), e);
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
        }
		return null;
	}
	
	@Override
	public String encryption(String loginName, String password) {
		return super.encryption(loginName, password);
	}

	/**
	 * Picks a code from role labels: syssource gives 2 and stops the scan, mgrsource gives 3, and
	 * buisource gives 4 unless 3 is already set; no roles or no match gives 0. So [buisource,
	 * mgrsource] ends at 3, and so does [mgrsource, buisource]. Each role must be a WBRole or the
	 * cast throws, which getUser catches, returning null.
	 */
	private String getUserType(List<Role> roles){
		String userType = "0";
		if (roles != null && roles.size() > 0) {
			for (Role r : roles) {
				WBRole role = (WBRole) r;
				if ("syssource".equals(role.getLabel())) {
					userType = "2";
					break;
				}
				if ("mgrsource".equals(role.getLabel())) {
					userType = "3";
				}
				if ("buisource".equals(role.getLabel())
						&& !userType.equals("3")) {
					userType = "4";
				}
			}
		}
		return userType;
	}
}
