/*
 * Supplies the security layer with a SecurityUser built from the module's user service, keeping
 * the given login name and copying the stored id and display name.
 */
package com.galnovex.uap.wb.service.impl;

import com.galnovex.uap.ieop.security.entity.SecurityUser;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;
import com.galnovex.uap.wb.entity.management.WBUser;
import com.galnovex.uap.wb.service.IWBUserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SecurityUserService implements ISecurityUserService {

	@Autowired
	private IWBUserService userService;

	public SecurityUser findUserByLoginName(String loginName) throws Exception {
		// The login name is passed to getOne, and a null result makes the next line throw
		// NullPointerException.
		WBUser user = userService.getOne(loginName);
		return new SecurityUser(user.getId(), loginName,
				user.getName());
	}

}
