/*
 * Authenticates a username and password against ieop_user through IUserService. The stored hex
 * password and the hex-decoded salt go to the HashedCredentialsMatcher set up in the constructor,
 * which hashes the submitted password the same way and compares. On success the login name comes
 * first in the principals, which makes it the primary principal, followed by a ShiroUser with id
 * and display name.
 */
package com.galnovex.uap.ieop.security.service.account;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.util.ByteSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springside.modules.utils.Encodes;

import com.galnovex.uap.ieop.security.entity.IUserStatusConstants;
import com.galnovex.uap.ieop.security.entity.IeopUser;
import com.galnovex.uap.ieop.security.service.IUserService;

/**
 * 权限中心用户的认证 Realm：按登录名取 ieop_user，用加盐 SHA-1（IUserService.HASH_INTERATIONS 次）校验口令，
 * 锁定的用户不能登录。主身份为登录名（ExtShiroDbRealm 据此授权），另附 ShiroUser。
 */
public class ShiroDbRealm extends AuthorizingRealm {

	@Autowired
	protected IUserService userService;

	public ShiroDbRealm() {
		// Algorithm and iteration count come from IUserService. Stored hashes must have been made
		// with the same two values, or every login fails.
		HashedCredentialsMatcher matcher = new HashedCredentialsMatcher(IUserService.HASH_ALGORITHM);
		matcher.setHashIterations(IUserService.HASH_INTERATIONS);
		setCredentialsMatcher(matcher);
	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		UsernamePasswordToken token = (UsernamePasswordToken) authcToken;
		IeopUser user;
		try {
			user = userService.findUserByLoginName(token.getUsername());
		} catch (Exception e) {
			// Lookup failures become AuthenticationException, so Shiro reports a failed login
			// rather than an unrelated error.
			throw new AuthenticationException(e);
		}
		if (user == null) {
			// Returning null tells Shiro that no account matched; with a single realm this ends as
			// an unknown-account failure.
			return null;
		}
		if (user.getStates() == IUserStatusConstants.USER_LOCK) {
			throw new LockedAccountException("用户已锁定: " + user.getLoginName());
		}
		ShiroUser shiroUser = new ShiroUser(user.getId(), user.getLoginName(), user.getName());
		PrincipalCollection principals = new SimplePrincipalCollection(
				Arrays.asList(user.getLoginName(), shiroUser), getName());
		return new SimpleAuthenticationInfo(principals, user.getPassword(),
				ByteSource.Util.bytes(Encodes.decodeHex(user.getSalt())));
	}

	/**
	 * 授权信息由 ExtShiroDbRealm 提供。
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		return null;
	}

	/**
	 * 登录用户的身份信息。
	 */
	public static class ShiroUser implements Serializable {
		private static final long serialVersionUID = -1373760761780840081L;
		public String id;
		public String loginName;
		public String name;

		public ShiroUser(String id, String loginName, String name) {
			this.id = id;
			this.loginName = loginName;
			this.name = name;
		}

		@Override
		public String toString() {
			// Prints as the login name, which matches the primary principal.
			return loginName;
		}
	}
}
