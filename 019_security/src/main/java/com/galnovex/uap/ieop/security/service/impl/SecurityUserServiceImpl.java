/*
 * Builds a SecurityUser for a login name by fetching the full user through IUserService, copying
 * its id and name, and keeping the login name exactly as passed in.
 */
package com.galnovex.uap.ieop.security.service.impl;

import com.galnovex.uap.ieop.security.entity.IeopUser;
import com.galnovex.uap.ieop.security.entity.SecurityUser;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;
import com.galnovex.uap.ieop.security.service.IUserService;

import org.springframework.beans.factory.annotation.Autowired;

public class SecurityUserServiceImpl implements ISecurityUserService{
	@Autowired
	IUserService userService;
	
	@Override
	public SecurityUser findUserByLoginName(String loginName) throws Exception{
		IeopUser user=userService.findUserByLoginName(loginName);
		return new SecurityUser(user.getId(),loginName,user.getName());
	}
	
	
}
