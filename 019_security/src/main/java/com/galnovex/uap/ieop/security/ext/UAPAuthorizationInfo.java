/*
 * Holds principals, credentials, roles and string permissions in one object, so a single instance
 * can serve both as Shiro AuthenticationInfo and as authorization data.
 */
package com.galnovex.uap.ieop.security.ext;

import java.util.Set;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * 同时携带身份与授权信息（角色、字符串权限），供 UAPWebSecurityManager 从认证缓存中读取。
 */
public class UAPAuthorizationInfo extends SimpleAuthorizationInfo implements AuthenticationInfo {

	private static final long serialVersionUID = 2409398146453779455L;

	private PrincipalCollection principals;
	private Object credentials;

	public UAPAuthorizationInfo(PrincipalCollection principals, Object credentials, Set<String> roles,
			Set<String> stringPermissions) {
		// Roles go through the superclass constructor and permissions through its setter.
		// Principals and credentials are kept here because SimpleAuthorizationInfo has no fields
		// for them.
		super(roles);
		setStringPermissions(stringPermissions);
		this.principals = principals;
		this.credentials = credentials;
	}

	@Override
	public PrincipalCollection getPrincipals() {
		return principals;
	}

	@Override
	public Object getCredentials() {
		return credentials;
	}
}
