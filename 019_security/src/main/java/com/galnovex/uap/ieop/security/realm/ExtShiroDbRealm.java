/*
 * Supplies Shiro with authorization data only; authentication is left to other realms. For a
 * principal it loads the user by login name through the injected user service, then reads roles,
 * string permissions and object permissions from the RbacCacheManager singleton. All three reads
 * use the same key: tenant id and system id from InvocationInfoProxy at call time, plus the user's
 * id. Those context values must therefore be set before Shiro asks this realm for authorization.
 */
package com.galnovex.uap.ieop.security.realm;

import com.galnovex.iuap.context.InvocationInfoProxy;
import com.galnovex.uap.ieop.security.cache.RbacCacheManager;
import com.galnovex.uap.ieop.security.entity.IEntry.SerializablePermission;
import com.galnovex.uap.ieop.security.entity.SecurityUser;
import com.galnovex.uap.ieop.security.service.ISecurityUserService;

import java.util.HashSet;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.Permission;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ExtShiroDbRealm extends AuthorizingRealm {
	
	private static  Logger logger =  LoggerFactory.getLogger(ExtShiroDbRealm.class);
	
	@Autowired
	protected ISecurityUserService userService;

	/**
	 * 登录验证，此处不处理，返回null
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authcToken) throws AuthenticationException {
		// Shiro treats a null result as no account found for the token, so this realm never
		// authenticates anyone itself.
		return null;
	}

	/**
	 * 验证权限
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		// The primary principal must be the login name as a String; any other principal type fails
		// this cast with a ClassCastException.
		String username = (String)principals.getPrimaryPrincipal(); 
		SecurityUser user = null;
		// A failed lookup is only logged, so user stays null and the method falls through to
		// return null, the same as for an unknown login name.
		try {
			user = userService.findUserByLoginName(username);
		}catch(Exception e) {
			logger.error("Exception",e);
		}
		
		String tenantId = InvocationInfoProxy.getTenantid();
		String sysId = InvocationInfoProxy.getSysid();
		
		// Each of the three cached sets may be null on its own; a null set is skipped, so a user
		// can end up with roles but no permissions, or the reverse.
		if(user != null) {
			
			Set<String> roles = RbacCacheManager.getInstance().getRolePermission(tenantId, sysId, user.getId());
			Set<String> StringPermissionSet = RbacCacheManager.getInstance().getStringPermission(tenantId, sysId, user.getId());
			Set<SerializablePermission> serializablePermissionSet = RbacCacheManager.getInstance().getObjectPermission(tenantId, sysId, user.getId());
			
			SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
			if(roles != null) {
				info.addRoles(roles);
			}
			if(StringPermissionSet != null) {
				info.addStringPermissions(StringPermissionSet);
			}
			if(serializablePermissionSet != null) {
				// The elements are copied into a new Set because Set<SerializablePermission> is
				// not a Set<Permission> under Java generics, while each element can still be added
				// as a Permission.
				Set<Permission> permissionSet = new HashSet<Permission>();
				for(SerializablePermission serializablePermission:serializablePermissionSet) {
					permissionSet.add(serializablePermission);
				}
				info.addObjectPermissions(permissionSet);
			}
			return info;
		}
		// A null AuthorizationInfo leaves the subject with no roles or permissions from this
		// realm.
		return null;
	}

	public void setAccountService(ISecurityUserService accountService) {
		this.userService = accountService;
	}
	
	public ISecurityUserService getAccountService() {
		return this.userService;
	}

}
